// Placeholder, only so that issue 6's branch compiles on its own: CourierOrderInvoiceActivity opens PaymentActivity,
// which issue 5 brings into the build. Delete this file when merging issue 5 (javac then reports a duplicate class).
package com.veldedor;

import android.app.Activity;

class PaymentActivity extends Activity {
}
