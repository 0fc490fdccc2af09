package com.emp.merge.Contacts;

import static emp.view.signature.Steps.app;
import static emp.view.signature.Steps.register;

import android.net.Uri;

import com.emp.merge.Contacts.database.NewEnterpriseContactsProvider;
import com.emp.merge.customerContacts.database.CustomerContactsProvider;

import emp.view.businessContacts.database.EnterpriseContactsProvider;

/** The contacts tests' own step: a real registration and login once the contact books' providers are up. */
public final class ContactsLogin {

    private ContactsLogin() {
    }

    /**
     * A phone creates the app's providers when the app starts, Robolectric on their first use; the contact books'
     * screens read some of them through the providers' static SQL helpers before any use, so they are started here.
     */
    public static void providersUp() {
        for (Uri uri : new Uri[] {NewEnterpriseContactsProvider.CONTENT_URI1, EnterpriseContactsProvider.CONTENT_URI1,
                CustomerContactsProvider.CONTENT_URI2}) {
            app().getContentResolver().query(uri, null, null, null, null).close();
        }
    }

    /** Registers the phone through the Register screen (SMS code from the stand-in), which logs it in. */
    public static void login(String phone) {
        providersUp();
        register(phone);
    }
}
