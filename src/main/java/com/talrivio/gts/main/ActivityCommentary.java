/*
 * Shows one race's number and name plus optional commentary and comment text from the launching
 * intent. Each text view is hidden when its extra is absent, and the close icon finishes the
 * activity.
 */
package com.talrivio.gts.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;

public class ActivityCommentary extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentary);
        TextView tv_race_number,tb_commentary,tv_race_name,tb_comment;
        tv_race_number=findViewById(R.id.tvRaceNumber);
        tb_commentary=findViewById(R.id.tvCommentary);
        tv_race_name=findViewById(R.id.tvRaceName);
        tb_comment=findViewById(R.id.tvComment);
        Intent intent=getIntent();
        // String concatenation turns a missing RaceNumber extra into 'RACE #null'.
        tv_race_number.setText("RACE #"+intent.getStringExtra("RaceNumber"));
        tv_race_name.setText(intent.getStringExtra("RaceName"));
        // hasExtra tests only that the key is present, so a key holding null still shows the view,
        // with empty text.
        if (intent.hasExtra("Commentary")) {
            tb_commentary.setVisibility(View.VISIBLE);
            tb_commentary.setText(intent.getStringExtra("Commentary"));
        }else {
            tb_commentary.setVisibility(View.GONE);
        }
        // A Comment extra takes precedence and is shown as plain text; Scratch is used only when
        // Comment is absent and is rendered as HTML.
        if (intent.hasExtra("Comment")) {
            tb_comment.setVisibility(View.VISIBLE);
            tb_comment.setText(intent.getStringExtra("Comment"));
        }else if (intent.hasExtra("Scratch")) {
            tb_comment.setVisibility(View.VISIBLE);
            tb_comment.setText(Html.fromHtml(intent.getStringExtra("Scratch")));
        }else {
            tb_comment.setVisibility(View.GONE);
        }
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
