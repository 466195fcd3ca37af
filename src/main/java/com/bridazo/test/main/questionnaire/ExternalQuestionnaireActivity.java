/*
 * Hosts a questionnaire prompt dialog in an otherwise empty activity. It reads the questionnaire
 * type from the launching intent, shows the dialog and logs a view event for that type. The
 * dialog's confirm button opens one of that type's web addresses, and either button dismisses the
 * dialog. Dismissing the dialog or stopping the activity finishes the activity, so it never
 * lingers behind the prompt.
 */
package com.bridazo.test.main.questionnaire;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseThemeActivity;
import com.bridazo.test.utils.EventTracker;

import java.util.List;
import java.util.Random;

public class ExternalQuestionnaireActivity extends BaseThemeActivity {
    /**
     * Set once in onCreate. The dialog, as an inner class, reads it again in its click handler.
     */
    private int questionnaireType;

    @Override
    protected final int getThemeResource() {
        return R.style.i6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, which is the "using" questionnaire. Type 1 is the "might
        // uninstall" one, type 2 the new-user one. Other values still show the dialog but log
        // nothing and open no page.
        questionnaireType = getIntent().getIntExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 0);

        QuestionnaireDialog dialog = new QuestionnaireDialog(this);
        // Finishing on dismiss closes the activity as soon as the prompt goes away, whichever
        // button was used.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        showDialog(dialog);

        switch (questionnaireType) {
            case 0:
                EventTracker.logEvent("Questionnaire_Using_Alert_Viewed");
                break;
            case 1:
                EventTracker.logEvent("Questionnaire_MightUninstall_Alert_Viewed");
                break;
            case 2:
                EventTracker.logEvent("Questionnaire_NewUser_Alert_Viewed");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example by pressing Home, also ends the activity, so the prompt
        // is not there on return.
        finish();
    }

    private final class QuestionnaireDialog extends android.support.v7.app.AlertDialog {
        private QuestionnaireDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.aw);
            findViewById(R.id.f_).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // urlList stays null for an unknown type or when the lookup throws. In that
                    // case nothing is opened. Because each log call comes after its lookup, a
                    // failed lookup also logs no click event. The dialog is still dismissed.
                    List<String> urlList = null;
                    try {
                        switch (questionnaireType) {
                            case 0:
                                urlList = com.ihs.commons.config.a_2.c("Application", "Questionnaire", "UsingQuestionnaire", "WebAddress");
                                EventTracker.logEvent("Questionnaire_Using_Alert_Btn_Clicked");
                                break;
                            case 1:
                                urlList = com.ihs.commons.config.a_2.c("Application", "Questionnaire", "MightUninstallQuestionnaire", "WebAddress");
                                EventTracker.logEvent("Questionnaire_MightUninstall_Alert_Btn_Clicked");
                                break;
                            case 2:
                                urlList = com.ihs.commons.config.a_2.c("Application", "Questionnaire", "NewUserQuestionnaire", "WebAddress");
                                EventTracker.logEvent("Questionnaire_NewUser_Alert_Btn_Clicked");
                                break;
                        }
                    } catch (Exception e) {
                        // Ignore config errors; no questionnaire is opened
                    }
                    if (urlList != null && urlList.size() > 0) {
                        // One address is picked uniformly at random. With three addresses,
                        // nextInt(3) returns 0, 1 or 2, each equally likely.
                        Uri targetUrl = Uri.parse(urlList.get(new Random().nextInt(urlList.size())));
                        Intent intent = new Intent(Intent.ACTION_VIEW, targetUrl);
                        getContext().startActivity(intent);
                    }
                    dismiss();
                }
            });
            findViewById(R.id.ha).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            // Taps outside the dialog do not dismiss it, so the two buttons or the Back key close
            // it.
            setCanceledOnTouchOutside(false);
        }

    }

}
