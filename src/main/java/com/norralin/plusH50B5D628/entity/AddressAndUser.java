/*
 * Holds one saved login record: the server address, the user name and a password that the class
 * comment says is Base64 encoded.
 */
package com.norralin.plusH50B5D628.entity;

/**
 * 登录历史：服务器地址、用户名、密码（Base64）
 */
public class AddressAndUser {
    private String ipAdress;
    private String userName;
    private String password;

    /**
     * Allows an empty instance that is filled in afterwards through the setters.
     */
    public AddressAndUser() {
    }

    public AddressAndUser(String ipAdress, String userName, String password) {
        this.ipAdress = ipAdress;
        this.userName = userName;
        this.password = password;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the text exactly as stored; encoding and decoding happen outside this class.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
