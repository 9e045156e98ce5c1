/*
 * Builds the about screen by filling the about string resource with the installed package's
 * version name and last update date. It renders that text as HTML, applies the solid font, and
 * wires two buttons: one opens a developer page in the store, the other opens the privacy policy
 * URL in a browser.
 */
package telnotia.wordsearch.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import telnotia.wordsearch.R;
import telnotia.wordsearch.activities.base.MenuActivity;
import telnotia.wordsearch.util.AppUtils;

public class AboutActivity extends MenuActivity {

  /**
   * The switch acts only on the see-more-apps button id, so a view with any other id does nothing.
   */
  public void btnSeeMoreAppsClicked(View view) {
    switch (view.getId()) {
    case R.id.btn_see_more_apps:
      AppUtils.openDeveloperPage(AboutActivity.this, "ExampleDeveloper");
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    setActionBarTitleRes(R.string.title_activity_about);

    PackageInfo pinfo = null;
    try {
      pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    // If the package lookup failed, both format arguments become empty strings, so the about text
    // still formats.
    String versionName = pinfo == null ? "" : pinfo.versionName;
    String lastUpdatedText = pinfo == null ? "" : AppUtils.formatDateMillis(pinfo.lastUpdateTime);

    String about = getString(R.string.about, versionName, lastUpdatedText);

    @SuppressWarnings("deprecation")
    Spanned html = Html.fromHtml(about);
    TextView screenMessage = findViewById(R.id.txtAbout);
    screenMessage.setText(html);

    applySolidFontToIds(R.id.txtAbout, R.id.btn_privacy_policy, R.id.btn_see_more_apps);
  }

  public void btnPrivacyPolicyClicked(View view) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privay_policy)));
    startActivity(browserIntent);
  }
}
