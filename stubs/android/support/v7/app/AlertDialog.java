// Stand-in for the support library's AlertDialog (android.support.v7.app), whose dependencies are
// not served by the registries here: its Builder builds the framework's android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
