package ru.pelraro.mrgservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Starts the given intent for result and sends the result code, with the result Intent under
 * "ACTIVITY_RESULT", to the given receiver, then finishes.
 */
public class ResultReceiverActivity extends Activity {
    private static final String EXTRA_INTENT = "INTENT";
    private static final String EXTRA_RECEIVER = "RECEIVER";
    private static final int REQUEST_CODE = 1;

    public static void startIntentForResult(Activity activity, Intent intent, ResultReceiver receiver) {
        activity.startActivity(new Intent(activity, ResultReceiverActivity.class)
                .putExtra(EXTRA_INTENT, intent)
                .putExtra(EXTRA_RECEIVER, receiver));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has started the intent already and waits for its result.
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_INTENT), REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle result = new Bundle();
        result.putParcelable("ACTIVITY_RESULT", data);
        ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        receiver.send(resultCode, result);
        finish();
    }
}
