/*
 * Debug screen whose button hands the text typed into testInput to TTSController2's playText.
 */
package com.ef.service.engineer.activity.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.TTSController2;

public class TestedActvity extends AppCompatActivity {

    EditText editText;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tested_actvity);
        editText = (EditText) findViewById(R.id.testInput);
        button = (Button) findViewById(R.id.testbutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each click, so edits made after setup are used; the
                // controller comes from getInstance with this activity passed in.
                TTSController2.getInstance(TestedActvity.this).playText(editText.getText().toString());
            }
        });
    }




}
