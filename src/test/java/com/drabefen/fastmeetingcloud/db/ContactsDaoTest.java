/*
 * Puts contacts into one ContactsDao through the batch insert and the single insert, then rewrites
 * one of them with an update on the same number. The same store is then read back through the full
 * list, lookup by number, search by a piece of the name, and delete. The application is registered
 * in ApplicationInstance before the DAO is constructed.
 */
package com.drabefen.fastmeetingcloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The local phone book of phone meetings: one contact per phone number (saving the number again
 * replaces it, contacts without a number are skipped), listed by name, found by part of the name,
 * deleted by number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsDaoTest {

    /**
     * Only name, phone and company are set; every other field keeps its default.
     */
    private static CallUserInfo contact(String name, String phone, String company) {
        CallUserInfo user = new CallUserInfo();
        user.userNickname = name;
        user.userPhoneNumber = phone;
        user.company = company;
        return user;
    }

    /**
     * Turns each contact into "name phone", so one assertEquals checks both the order and the
     * contents of the list.
     */
    private static List<String> names(List<CallUserInfo> users) {
        List<String> list = new ArrayList<>();
        for (CallUserInfo user : users) {
            list.add(user.userNickname + " " + user.userPhoneNumber);
        }
        return list;
    }

    @Test
    public void phoneBookKeepsOneContactPerNumber() {
        ApplicationInstance.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ContactsDao dao = new ContactsDao();
        ArrayList<CallUserInfo> batch = new ArrayList<>();
        batch.add(contact("Carol", "13800000003", "C Ltd"));
        // This contact has an empty number, so it is expected to be dropped: three contacts are
        // listed in the end, not four.
        batch.add(contact("Nobody", "", "none"));
        batch.add(contact("Alice", "13800000001", "A Ltd"));
        dao.insertContact(batch);
        dao.insertContact(contact("Bob", "13800000002", "B Ltd"));
        // The number matches Alice's, so the name and company are replaced rather than added.
        // "Alice Smith" then sorts first.
        dao.updateContact(contact("Alice Smith", "13800000001", "A2 Ltd"));

        // The order is by name (Alice Smith, Bob, Carol), even though Carol was inserted first.
        assertEquals(List.of("Alice Smith 13800000001", "Bob 13800000002", "Carol 13800000003"),
                names(dao.queryContacts()));
        assertEquals("A2 Ltd", dao.queryContactByPhone("13800000001").company);
        // "Smi" sits inside "Alice Smith" rather than at its start, so the search matches any part
        // of the name, not only a prefix.
        assertEquals(List.of("Alice Smith 13800000001"), names(dao.queryContactByKey("Smi")));

        // The return value is the number of contacts removed. After the delete, that number no
        // longer resolves and two contacts remain.
        assertEquals(1, dao.deleteContact("13800000002"));
        assertNull(dao.queryContactByPhone("13800000002"));
        assertEquals(2, dao.queryContacts().size());
    }
}
