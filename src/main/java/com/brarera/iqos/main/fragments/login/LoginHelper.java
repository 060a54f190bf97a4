package com.brarera.iqos.main.fragments.login;

/**
 * Keeps the e-mail typed on the login screen so the forgot password screen can show it.
 */
public class LoginHelper {

    private static final LoginHelper ourInstance = new LoginHelper();

    /**
     * Null until the login screen sets it. It stays for the life of the process, across screens.
     */
    private String login;

    private LoginHelper() {
    }

    public static LoginHelper getInstance() {
        return ourInstance;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
