/*
 * Lets the user pick the app language from a list of native language names and saves the choice
 * through LanguageUtils. onCreate turns the saved language code into its display name through
 * getCurrentLanguageName. The list adapter highlights the row whose text equals that name.
 * Clicking a row maps its text back to a language code, sometimes with a country, and closes the
 * screen. Matching is by text alone, so the names in both switches must equal the entries of
 * R.array.n exactly.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class LanguageActivity extends BaseActivity {

    /**
     * On API 19 and later the status bar turns translucent and the top container is padded by the
     * status bar height, which needs the layout already set.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);

            ViewGroup group = (ViewGroup) findViewById(R.id.f2);
            group.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Holds a display name, not a code. Each row's label is compared against it to decide the
     * highlight color and whether the check icon shows.
     */
    private String selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the list is built, so the first getView calls already know which row to
        // mark.
        selectedLanguage = getCurrentLanguageName();

        setContentView(R.layout.be);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.so);

        // The array order is the row order; a position indexes straight into it.
        final String[] languages = getResources().getStringArray(R.array.n);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return languages.length;
            }

            @Override
            public Object getItem(int position) {
                return getLanguageAt(position);
            }

            @Override
            public long getItemId(int position) {
                // A position doubles as the id because the list is a fixed array.
                return position;
            }

            // A new row is inflated, and its holder cached in the tag, only when convertView is
            // null; recycled rows reuse their holder. Color and icon visibility are set on every
            // call because a recycled row may still carry the highlight from another language.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.en, parent, false);
                    LanguageViewHolder holder = new LanguageViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.sp);
                    holder.icon = (ImageView) convertView.findViewById(R.id.sq);

                    convertView.setTag(holder);
                }

                LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
                holder.label.setText(getLanguageAt(position));
                // Example: saved code "fr" gives selectedLanguage "Français", so only that row
                // gets color g2 and a visible icon; every other row gets e_ and an invisible icon.
                if (TextUtils.equals(holder.label.getText(), selectedLanguage)) {
                    holder.label.setTextColor(getResources().getColor(R.color.g2));
                } else {
                    holder.label.setTextColor(getResources().getColor(R.color.e_));
                }

                holder.icon.setVisibility(TextUtils.equals(holder.label.getText(),
                        selectedLanguage) ? View.VISIBLE : View.INVISIBLE);

                return convertView;
            }

            public String getLanguageAt(int position) {
                return languages[position];
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the choice from the clicked row's label rather than from the array,
                // relying on the holder that getView stored in the tag.
                LanguageViewHolder holder = (LanguageViewHolder) view.getTag();
                selectedLanguage = holder.label.getText().toString();

                // A label that matches no case saves nothing, yet the screen still finishes.
                // Adding a language to the array therefore also needs a case here and in
                // getCurrentLanguageName.
                switch (selectedLanguage) {
                    case "English":
                        LanguageUtils.setLanguage("en");
                        break;
                    case "Français":
                        LanguageUtils.setLanguage("fr");
                        break;
                    case "Português":
                        LanguageUtils.setLanguage("pt");
                        break;
                    case "русский":
                        LanguageUtils.setLanguage("ru");
                        break;
                    case "日本語":
                        LanguageUtils.setLanguage("ja");
                        break;
                    case "Español":
                        // Spanish and the two Chinese entries use the two-argument form. The
                        // Chinese entries share code zh and differ only by country, CN or HK.
                        LanguageUtils.setLanguage("es", "");
                        break;
                    case "Deutsch":
                        LanguageUtils.setLanguage("de");
                        break;
                    case "Indonesia":
                        LanguageUtils.setLanguage("id");
                        break;
                    case "한국어":
                        LanguageUtils.setLanguage("ko");
                        break;
                    case "Italiano":
                        LanguageUtils.setLanguage("it");
                        break;
                    case "Türkçe":
                        LanguageUtils.setLanguage("tr");
                        break;
                    case "Ti\u1ebfng Vi\u1ec7t":
                        LanguageUtils.setLanguage("vi");
                        break;
                    case "\u7B80\u4F53\u4E2D\u6587":
                        LanguageUtils.setLanguage("zh", "CN");
                        break;
                    case "\u7E41\u9AD4\u4E2D\u6587":
                        LanguageUtils.setLanguage("zh", "HK");
                        break;
                    case "العربية":
                        LanguageUtils.setLanguage("ar");
                        break;
                    case "Dutch":
                        LanguageUtils.setLanguage("nl");
                        break;
                    case "\u0939\u093f\u0902\u0926\u0940":
                        LanguageUtils.setLanguage("hi");
                        break;
                    case "ไทย":
                        LanguageUtils.setLanguage("th");
                        break;
                }

                // The list is not refreshed after the new selection because the screen closes at
                // once.
                finish();
            }
        });
    }

    /**
     * Reverses the click mapping, from saved code to display name. Both "id" and "in" give
     * Indonesia, since Java's Locale has long reported Indonesian as "in". Unknown codes fall back
     * to English. A null saved code would make the String switch throw NullPointerException.
     */
    private String getCurrentLanguageName() {
        String name;
        switch (LanguageUtils.getSavedLanguage()) {
            case "en":
                name = "English";
                break;
            case "fr":
                name = "Français";
                break;
            case "pt":
                name = "Português";
                break;
            case "ru":
                name = "русский";
                break;
            case "ja":
                name = "日本語";
                break;
            case "es":
                name = "Español";
                break;
            case "de":
                name = "Deutsch";
                break;
            case "id":
                name = "Indonesia";
                break;
            case "in":
                name = "Indonesia";
                break;
            case "ko":
                name = "한국어";
                break;
            case "it":
                name = "Italiano";
                break;
            case "tr":
                name = "Türkçe";
                break;
            case "vi":
                name = "Ti\u1ebfng Vi\u1ec7t";
                break;
            // Only country CN gives the first Chinese name; any other saved country, HK or
            // another, gives the second.
            case "zh":
                if (TextUtils.equals(LanguageUtils.getSavedCountry(), "CN")) {
                    name = "\u7B80\u4F53\u4E2D\u6587";
                } else {
                    name = "\u7E41\u9AD4\u4E2D\u6587";
                }
                break;
            case "nl":
                name = "Dutch";
                break;
            case "hi":
                name = "\u0939\u093f\u0902\u0926\u0940";
                break;
            case "th":
                name = "ไทย";
                break;
            case "ar":
                name = "العربية";
                break;
            default:
                name = "English";
        }

        return name;
    }

    /**
     * Up from the action bar finishes the screen and consumes the event; any other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHome;
        if (item.getItemId() == android.R.id.home) {
            finish();
            isHome = true;
        } else {
            isHome = super.onOptionsItemSelected(item);
        }

        return isHome;
    }

    /**
     * Created and stored in each row's tag by getView, then read back in onItemClick to get the
     * clicked language name.
     */
    class LanguageViewHolder {
        TextView label;
        ImageView icon;

        private LanguageViewHolder() {}
    }
}
