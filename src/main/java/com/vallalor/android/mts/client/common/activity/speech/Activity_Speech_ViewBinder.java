package com.vallalor.android.mts.client.common.activity.speech;

/** The name ButterKnife 8.2.1 looks up (X_ViewBinder) for the committed binder. */
public class Activity_Speech_ViewBinder<T extends Activity_Speech> extends Activity_Speech$$ViewBinder<T> {
}
