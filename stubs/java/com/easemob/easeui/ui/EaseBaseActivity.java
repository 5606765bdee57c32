/* Stand-in for EaseUI's EaseBaseActivity: the base of chat screens, a support-v4 FragmentActivity. */
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
