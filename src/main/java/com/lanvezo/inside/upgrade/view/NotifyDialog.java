/*
 * Builds three kinds of themed dialogs from one set of stored texts and click listeners: a notice
 * with up to two buttons and two message lines, an upgrade prompt, and an install dialog that can
 * switch between a confirm button and a download progress bar. The Builder's setters only record
 * values, and no view is touched until a create method inflates its layout, fills it and wraps
 * each stored listener so that it receives the new dialog and the matching button constant. The
 * install-dialog helpers look views up on the finished dialog, so they work only after
 * createApkInstallDialog has set its content.
 */
package com.lanvezo.inside.upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.inside.upgrade.R;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Adds nothing to Dialog itself; all layout work happens in Builder before the content is set.
 */
public class NotifyDialog extends Dialog {

    /**
     * theme is a style resource id; the builders pass either ApkInstallNotifyDialog or
     * NotifyDialog here.
     */
    public NotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the values every create method reads at creation time, so one Builder can create
     * several dialogs, each reflecting the fields as they stand at that moment.
     */
    public static class Builder {
        private Context context = null;
        private String title = null;
        private String message = null;               // Middle part message
        /**
         * Second message line, read only by createMessage.
         */
        private String message1 = null;
        private String positiveButtonText = null;
        private String negativeButtonText = null;
        private View contentView = null;
        private DialogInterface.OnClickListener positiveButtonClickListener = null;
        private DialogInterface.OnClickListener negativeButtonClickListener = null;
        /**
         * Applied only by createApkInstallDialog; the other dialogs keep their default key
         * handling.
         */
        private DialogInterface.OnKeyListener keyListener = null;

        /**
         * The context is used both to resolve string resources in setPositiveButton(int, ...) and
         * to inflate every layout.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage1(String message) {
            this.message1 = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            // Looks the text up now and stores it as a String, so afterwards it behaves exactly
            // like the String overload.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * A null listener clears any earlier one, because createApkInstallDialog passes this field
         * straight to setOnKeyListener.
         */
        public Builder setKeyListenter(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /**
         * Puts the install dialog into a text-only state by hiding the progress text; title and
         * message are replaced only when non-null, and a null argument leaves the old text in
         * place.
         */
        public void changeApkInstallDialogContent(final NotifyDialog dialog, String title, String msg) {
            LogUtils.debug("lmj", "changeApkInstallDialogContent");
            // findViewById returns null if the dialog did not come from createApkInstallDialog,
            // and the next call would then throw.
            TextView v = (TextView) dialog.findViewById(R.id.apk_downloading_progress);
            v.setVisibility(View.GONE);
            if (title != null) {
                TextView text = (TextView) dialog.findViewById(R.id.apk_dialog_title);
                text.setText(title);
            }
            if (msg != null) {
                TextView text = (TextView) dialog.findViewById(R.id.apk_dialog_msg);
                text.setText(msg);
            }
        }

        /**
         * Swaps the confirm button for the progress bar, which createApkInstallDialog starts
         * hidden, so call this before updateProgressInfo if the bar is to be visible.
         */
        public void hidePositiveBtn(final NotifyDialog dialog) {
            LogUtils.debug("lmj", "hidePositiveBtn");
            Button v = (Button) dialog.findViewById(R.id.apk_dialog_positive);
            v.setVisibility(View.GONE);
            ProgressBar pro = (ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            pro.setVisibility(View.VISIBLE);
        }

        /**
         * Hides both parts of the progress display together and leaves the button untouched;
         * displayPositiveBtn brings the button back.
         */
        public void hideDownLoadProgress(final NotifyDialog dialog) {
            LogUtils.debug("lmj", "hideDownLoadProgress");
            ProgressBar pro = (ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            pro.setVisibility(View.GONE);
            TextView tv = (TextView) dialog.findViewById(R.id.apk_downloading_progress);
            tv.setVisibility(View.GONE);
        }

        /**
         * value goes straight to setProgress, which clamps it to the bar's range: with a maximum
         * of 100, 45 fills 45 percent and 130 fills the bar completely. The text is shown exactly
         * as given.
         */
        public void updateProgressInfo(final NotifyDialog dialog, String preogressInfo,
                final int value) {
            LogUtils.debug("lmj", "updateProgressInfo,value=");
            ProgressBar pro = (ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            pro.setProgress(value);
            TextView tv = (TextView) dialog.findViewById(R.id.apk_downloading_progress);
            tv.setText(preogressInfo);
        }

        public void displayPositiveBtn(final NotifyDialog dialog) {
            LogUtils.debug("lmj", "displayPositiveBtn");
            Button v = (Button) dialog.findViewById(R.id.apk_dialog_positive);
            v.setVisibility(View.VISIBLE);
        }

        /**
         * Builds the install dialog with the progress bar hidden, so it opens showing the confirm
         * button when button text was configured.
         */
        public NotifyDialog createApkInstallDialog() {
            final NotifyDialog dialog = new NotifyDialog(context, R.style.ApkInstallNotifyDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.apk_download_install_dialog, null);

            // Set title
            TextView text = (TextView) layout.findViewById(R.id.apk_dialog_title);
            text.setText(title);

            Button positiveButton = (Button) layout.findViewById(R.id.apk_dialog_positive);
            // With no button text, both the button and the bottom margin below the message are
            // removed, so no empty space is left where the button would be.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);

                // A button that has text but no listener is shown, but clicking it neither calls
                // anything nor closes the dialog.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The wrapper hands back this dialog and BUTTON_POSITIVE, so the
                            // listener can dismiss or inspect the dialog that was clicked.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });

                }
            } else {
                positiveButton.setVisibility(View.GONE);
                layout.findViewById(R.id.notify_msg_botton_margin).setVisibility(View.GONE);
            }

            // A null message leaves whatever text the layout itself defines.
            if (message != null) {
                text = (TextView) layout.findViewById(R.id.apk_dialog_msg);
                text.setText(message);
            }
            ProgressBar pro = (ProgressBar) layout.findViewById(R.id.down_load_progressBar);
            pro.setVisibility(View.GONE);

            LogUtils.debug("lmj",
                    "dialog.setOnKeyListener(keyListener),keyListener=" + keyListener);
            // A null keyListener leaves the dialog with its default key behaviour.
            dialog.setOnKeyListener(keyListener);
            dialog.setContentView(layout);
            return dialog;

        }

        /**
         * Follows the same steps as the install dialog but uses the upgrade layout, with no
         * progress bar and no key listener; missing button text hides only the button, not a
         * margin.
         */
        public NotifyDialog createUpgradeDialog() {
            final NotifyDialog dialog = new NotifyDialog(context, R.style.NotifyDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.upgrade_dialog, null);

            // Set title
            TextView text = (TextView) layout.findViewById(R.id.upgrade_dialog_title);
            text.setText(title);

            Button positiveButton = (Button) layout.findViewById(R.id.upgrade_dialog_positive);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (message != null) {
                text = (TextView) layout.findViewById(R.id.upgrade_dialog_msg);
                text.setText(message);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds the general notice with a title, up to two buttons and two independent message
         * lines.
         */
        public NotifyDialog createMessage() {
            final NotifyDialog dialog = new NotifyDialog(context, R.style.NotifyDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.notify_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Set title
            TextView text = (TextView) layout.findViewById(R.id.notify_msg_title);
            text.setText(title);

            // Set positive button
            Button positiveButton = (Button) layout.findViewById(R.id.notify_msg_positive);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);

                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                // The shared bottom margin survives only when both buttons have text, because the
                // branch that hides either button also hides the margin.
                layout.findViewById(R.id.notify_msg_botton_margin).setVisibility(View.GONE);
            }

            // Set negative button
            Button negativeButton = (Button) layout.findViewById(R.id.notify_msg_negative);
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports BUTTON_NEGATIVE, so a single listener can tell the two
                            // buttons apart.
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                layout.findViewById(R.id.notify_msg_botton_margin).setVisibility(View.GONE);
            }

            // Set the message
            if (message != null) {
                // A null message leaves the layout's own text in this view.
                text = (TextView) layout.findViewById(R.id.notify_msg_message);
                text.setText(message);

            } else if (contentView != null) {

            }

            // Set message1
            if (message1 != null) {
                // message1 fills its own line whether or not message was set.
                text = (TextView) layout.findViewById(R.id.notify_msg_message1);
                text.setText(message1);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
