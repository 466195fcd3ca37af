/*
 * Shows the outcome of a withdrawal request, with one button that dismisses it. A resultType of 0
 * keeps the layout's default image and texts; any other value swaps in the R.drawable.mw image and
 * the R.string.mk and R.string.mi texts.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultDialog extends AlertDialog {
  private Context context;
  private int resultType;

  protected ResultDialog(Context context, int resultType) {
    super(context);
    this.context = context;
    this.resultType = resultType;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ca);

    Button okBtn = (Button) findViewById(R.id.j8);

    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ResultDialog.this.dismiss();
      }
    });

    // An empty BitmapDrawable replaces the default dialog window background, so only the layout's
    // own drawing shows.
    getWindow().setBackgroundDrawable(new BitmapDrawable());

    // The views are looked up after setContentView, so this swap must stay below it.
    if (resultType != 0) {
      ImageView checkMarker = (ImageView) findViewById(R.id.y6);
      checkMarker.setImageResource(R.drawable.mw);
      TextView labelResult = (TextView) findViewById(R.id.y8);
      labelResult.setText(context.getString(R.string.mk));
      TextView labelNote = (TextView) findViewById(R.id.y4);
      labelNote.setText(context.getString(R.string.mi));
    }
  }
}
