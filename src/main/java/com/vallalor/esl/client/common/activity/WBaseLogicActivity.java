package com.vallalor.esl.client.common.activity;

import android.app.Activity;

/**
 * Base of the weather screens; WBaseUIActivity adds the title and tool bars on top of it.
 */
public class WBaseLogicActivity extends Activity {
}
