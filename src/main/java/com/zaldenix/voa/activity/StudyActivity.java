package com.zaldenix.voa.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The study screen for VoaDataManager.voaTemp.
 */
public class StudyActivity extends SherlockFragmentActivity {
}
