package com.brarera.iqos.data;

import java.io.Serializable;

/**
 * A contact picked from the address book: a name and an e-mail.
 */
public class ContactDO implements Serializable {

    private final String name;
    private final String email;

    /**
     * Both values are stored as given; null is accepted for either.
     */
    public ContactDO(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
