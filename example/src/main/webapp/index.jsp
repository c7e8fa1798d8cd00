<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<body>
<p>userid: ${userid}</p>
<p>username: ${username}</p>
<p>name: ${name}</p>
<p>orgname: ${userInfo.orgname}</p>
</body>
</html>
