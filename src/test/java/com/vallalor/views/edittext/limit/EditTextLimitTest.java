package com.vallalor.views.edittext.limit;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The limited edit text refuses input past its limit and keeps its indicator current. */
@RunWith(RobolectricTestRunner.class)
public class EditTextLimitTest {

    @Test
    public void refusesInputPastTheLimitAndUpdatesTheIndicator() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText_Limit e = new EditText_Limit(a);
        TextLengthIndicator ind = new TextLengthIndicator(a);
        e.init(5, ind);
        assertEquals("0/5", ind.getText().toString());
        e.setText("abcdefgh");
        assertEquals("abcde", e.getText().toString());
        assertEquals("5/5", ind.getText().toString());
        e.setText("ab");
        e.getText().append("xyz123");
        assertEquals("abxyz", e.getText().toString());
    }
}
