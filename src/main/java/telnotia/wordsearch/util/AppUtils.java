/*
 * Static helpers shared by the activities: formatting of dates, durations and numbers, character
 * mapping, toasts posted to the UI thread, store and developer page intents, and AlertDialog
 * builders. Every dialog built here is non-cancelable and sets its message to 15sp after show(),
 * which showMessageThen does only when asked. showInstructionDialogOptional also reads and writes
 * a per-key flag through WordSearchDao, so an instruction keeps appearing until the user continues
 * once.
 */
package telnotia.wordsearch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import telnotia.wordsearch.R;
import telnotia.wordsearch.database.WordSearchDao;
import telnotia.wordsearch.game.MessageKey;

public class AppUtils {

    /**
     * Finds ch in the first string and returns the character at the same index of the second; both
     * strings have the same length, so every match has a replacement. Characters not found come
     * back unchanged.
     */
    public static char removeAccent(char ch) {
        int pos = "\u00c1\u00c2\u00c3\u00c0\u00c9\u00ca\u00cd\u00d3\u00d4\u00d5\u00da".indexOf(ch);
        if (pos >= 0)
            return "AAAAEEIOOOU".charAt(pos);
        return ch;
    }

    public static long daysBetween(Date d1, Date d2) {
        // Counts whole 24-hour spans with integer division, truncating toward zero: 36 hours gives
        // 1, and d2 36 hours before d1 gives -1.
        return (d2.getTime() - d1.getTime()) / 86400000L;
    }

    /**
     * Leftover milliseconds are dropped and minutes are not folded into hours: 3,725,000 ms is
     * 3725 s, so 62 min 5 s, giving "62:05".
     */
    public static String formatDuration(long totalMillis) {
        long totalSecs = totalMillis / 1000;
        long minutes = totalSecs / 60;
        long seconds = totalSecs % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Maps one character to one character, so the output has the same length as the input.
     */
    public static String removeAccents(String str) {
        int length = str.length();
        char[] output = new char[length];

        for (int i = 0; i < length; i++) {
            char current = str.charAt(i);
            output[i] = removeAccent(current);
        }

        return new String(output);
    }

    public static String formatDate(Date date) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the pattern gives day/month/year with zero padding.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public static void showToastResource(final Activity act, final int messageResId,
                                         final int duration) {
        // Posting to the UI thread lets callers on background threads show a toast.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, messageResId, duration).show();
            }
        });
    }

    public static void openDeveloperPage(Activity act, String name) {
        // The name is appended to the store URL as is. There is no catch here, so an
        // ActivityNotFoundException reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + name));
        act.startActivity(intent);
    }

    public static void showToast(final Activity act, final String message, final int duration) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, message, duration).show();
            }
        });
    }

    /**
     * Resolves the message text, then delegates to showConfirmDialog, which takes the title as a
     * resource id.
     */
    public static void showConfirm(Context ctx, int titleResId, int messageResId,
                                   final Runnable onYes, final Runnable onNo) {
        String message = ctx.getString(messageResId);
        AppUtils.showConfirmDialog(ctx, titleResId, message, onYes, onNo);
    }

    public static void showMessage(Context ctx, int titleResId, int messageResId,
                                   boolean fixedTextSize) {
        String title = ctx.getString(titleResId);
        String message = ctx.getString(messageResId);
        AppUtils.showMessageText(ctx, title, message, fixedTextSize);
    }

    /**
     * No is the negative button and Yes the positive; each dismisses the dialog before running its
     * optional callback, so a callback can open another dialog.
     */
    public static void showConfirmDialog(Context ctx, final int titleResId, String message,
                                         final Runnable onYes, final Runnable onNo) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.setCancelable(false);
        dialog.setTitle(titleResId);
        dialog.setMessage(message);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onNo != null) {
                            onNo.run();
                        }
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onYes != null) {
                            onYes.run();
                        }
                    }
                });

        dialog.show();

        // have to do this AFTER showing the dialog
        TextView messageTextView = dialog.findViewById(android.R.id.message);
        messageTextView.setTextSize(15.0F);
    }

    /**
     * Always offers the Cancel button.
     */
    public static void showInstructionDialog(final Context ctx, int messageResId,
                                             MessageKey key,
                                             final Runnable onOk, final Runnable onCancel) {
        showInstructionDialogOptional(ctx, messageResId, key, onOk, onCancel, true);
    }

    /**
     * If the flag for key is already set, no dialog appears and onOk runs at once on the calling
     * thread. Only Continue sets the flag, so a cancelled instruction is shown again next time.
     * With cancellable false there is no Cancel button and the user can only continue.
     */
    public static void showInstructionDialogOptional(final Context ctx, int messageResId,
                                                     final MessageKey key,
                                                     final Runnable onOk, final Runnable onCancel,
                                                     boolean cancellable) {
        // A DAO is created per call and captured by the Continue handler, which stores the flag
        // before running onOk.
        final WordSearchDao gameData = new WordSearchDao(ctx);
        if (gameData.isParamEnabled(key)) {
            if (onOk != null) {
                onOk.run();
            }
        } else {
            AlertDialog dialog = new AlertDialog.Builder(ctx).create();
            dialog.setCancelable(false);
            dialog.setTitle(R.string.title_activity_instructions);
            dialog.setMessage(ctx.getString(messageResId));

            if (cancellable) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (onCancel != null) {
                                    onCancel.run();
                                }
                            }
                        });
            }

            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    ctx.getString(R.string.continuee),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gameData.setParamFlag(key, true);

                            if (onOk != null) {
                                onOk.run();
                            }
                        }
                    }
            );


            dialog.show();

            // have to do this AFTER showing the dialog
            TextView messageTextView = dialog.findViewById(android.R.id.message);
            messageTextView.setTextSize(15.0F);
        }
    }

    /**
     * Shows a single OK button with no callback.
     */
    public static void showMessageText(Context ctx, String title, String message,
                                       boolean fixedTextSize) {
        showMessageThen(ctx, title, message, fixedTextSize, null);
    }

    /**
     * The OK label is literal text, not a string resource. The 15sp size applies only when
     * fixedTextSize is true.
     */
    public static void showMessageThen(Context ctx, String title, String message,
                                       boolean fixedTextSize, final Runnable onPositive) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onPositive != null) {
                            onPositive.run();
                        }
                    }
                });
        dialog.show();

        if (fixedTextSize) {
            // have to do this AFTER showing the dialog
            TextView messageTextView = dialog.findViewById(android.R.id.message);
            messageTextView.setTextSize(15.0F);
        }
    }

    public static boolean isGreekLocale() {
        // Compares the default language code with the one Locale derives from "el".
        return Locale.getDefault().getLanguage().equals(
                new Locale("el").getLanguage());
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        // Two nulls count as equal; one null and one non-null are not.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static String formatNumber(long number) {
        // Groups digits by the default locale: 1234567 gives "1,234,567" in an English locale and
        // "1.234.567" in a German one.
        return String.format(Locale.getDefault(), "%,d", number);
    }

    public static String toLowerNullSafe(String word) {
        // Lowercases with the default locale; null passes through.
        return word == null ? null : word.toLowerCase();
    }

    /**
     * Tries the market: scheme first; when no app handles it, the ActivityNotFoundException falls
     * back to the https store page.
     */
    public static void openStorePage(Activity activity, String packageId) {
        // Open store page
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageId));
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                            packageId));
            activity.startActivity(viewIntent);
        }
    }

    /**
     * Treats millis as time since the epoch and formats it with formatDate.
     */
    public static String formatDateMillis(long millis) {
        Date date = new Date(millis);
        return formatDate(date);
    }
}
