/*
 * Shows the instructions string resource rendered as HTML under the instructions title and applies
 * the solid font to it.
 */
package telnotia.wordsearch.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.base.MenuActivity;

public class InstructionsActivity extends MenuActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_instructions);
    setActionBarTitleRes(R.string.title_activity_instructions);

    String instructions = getString(R.string.instructions);

    // Html.fromHtml without flags is deprecated on newer Android APIs, hence the suppression.
    @SuppressWarnings("deprecation")
    Spanned html = Html.fromHtml(instructions);
    TextView screenMessage = findViewById(R.id.txtInstructions);
    screenMessage.setText(html);

    applySolidFontToIds(R.id.txtInstructions);
  }
}
