// Stand-in for the RFix hot-patch SDK's developer screen: a plain Activity (there is no patch
// state to show here).
package com.tencent.rfix.lib.dev;

import android.app.Activity;

public abstract class AbsRFixDevActivity extends Activity {
}
