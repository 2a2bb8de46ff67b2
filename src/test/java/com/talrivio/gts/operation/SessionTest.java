package com.talrivio.gts.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrivio.gts.helper.ViewType;
import com.talrivio.gts.model.SessionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Session.clear(context);
    }

    private static SessionModel user(int id, String username) {
        SessionModel model = new SessionModel();
        model.setId(id);
        model.setUsername(username);
        model.setPassword("Secret1!");
        model.setEmail(username + "@example.com");
        return model;
    }

    @Test
    public void rememberedLoginSurvivesLossOfMemory() {
        Session.save(context, true, user(7, "ann"));
        Session.clearTemporary();

        assertTrue(Session.check(context));
        SessionModel details = Session.getDetails(context);
        assertEquals(7, details.getId());
        assertEquals("ann", details.getUsername());
        assertEquals("Secret1!", details.getPassword());
    }

    @Test
    public void temporaryLoginLivesInMemoryOnly() {
        Session.save(context, false, user(8, "bob"));
        assertTrue(Session.check(context));
        assertEquals("bob", Session.getDetails(context).getUsername());

        Session.clearTemporary();
        assertFalse(Session.check(context));
        assertNull(Session.getDetails(context));
    }

    @Test
    public void clearEndsLoginGuestAndSettings() {
        Session.setGuest(true);
        Session.save(context, true, user(9, "cat"));
        assertFalse("a save ends guest mode", Session.isGuest());
        Session.setGuest(true);
        Session.setFavOnly(context, true);
        Session.setViewType(context, ViewType.STACK);

        Session.clear(context);

        assertFalse(Session.check(context));
        assertFalse(Session.isGuest());
        assertFalse(Session.isFavOnly(context));
        assertEquals(ViewType.LIST, Session.getViewType(context));
    }
}
