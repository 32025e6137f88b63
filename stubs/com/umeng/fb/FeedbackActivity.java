// Stand-in for the UMeng feedback SDK (not served): the feedback conversation. It shows the welcome
// text, and each message the user sends is added below it; no reply comes, as no server is here.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView welcome = new TextView(this);
        welcome.setText(getIntent().getStringExtra("welcome"));
        root.addView(welcome);
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView message = new TextView(FeedbackActivity.this);
                message.setText(input.getText().toString());
                root.addView(message, root.getChildCount() - 2);
                input.setText("");
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
