package com.emp.merge.Contacts;

import static emp.view.signature.Steps.register;

import com.emp.merge.todayview.Staff;

/** The contacts tests' own step: a real registration and login once the contact books' providers are up. */
public final class ContactsLogin {

    private ContactsLogin() {
    }

    /** Registers the phone through the Register screen (SMS code from the stand-in), which logs it in. */
    public static void login(String phone) {
        // Providers start before registering, so the contact books are there when the registration
        // logs the phone in.
        Staff.startProviders();
        register(phone);
    }
}
