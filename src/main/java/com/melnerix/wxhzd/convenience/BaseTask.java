/*
 * Runs a subclass's getData off the main thread, optionally behind a modal progress dialog, and
 * then back on the main thread runs a finish or an error callback. An empty result string means
 * success; any non-empty string is an error message that goes to onStateError. The callbacks
 * arrive as the arguments of execute: the first is the finish Runnable and an optional second is
 * the error Runnable. The dialog is static, so starting a task that has a message closes a dialog
 * still showing from an earlier task.
 */
package com.melnerix.wxhzd.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class BaseTask extends AsyncTask<Runnable, Void, String> {
    /**
     * Shared by every BaseTask instance; each new task with a message replaces it.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * An empty message means this task never creates or closes a dialog.
     */
    private String preDialogMessage = "";
    private Runnable errorRunnable = null;
    private Runnable finishRunnable = null;
    protected Context mContext = null;

    public BaseTask(int preDialogMessage, Context context) {
        this.mContext = context;
        this.preDialogMessage = getString(preDialogMessage);
    }

    public BaseTask(Context context) {
        this.mContext = context;
    }

    public BaseTask(String preDialogMessage, Context context) {
        this.preDialogMessage = preDialogMessage;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute()  {
        if (!TextUtils.isEmpty(preDialogMessage)) {
            if (progressDialog!=null) {
                if (progressDialog.isShowing()) {
                    closeProgressDialog();
                }
            }

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("");
            progressDialog.setMessage(preDialogMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // The cast requires mContext to be an Activity; the dialog is not shown if that
            // Activity is already finishing.
            if(mContext!=null&&!((Activity) mContext).isFinishing()) {
                progressDialog.show();
            }
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    BaseTask.this.cancel(true);
                }
            });
        }
    }

    @Override
    protected String doInBackground(Runnable... params) {
        // With no Runnables, getData is never called and the empty result counts as success with
        // nothing to run.
        if (params.length == 0) {
            return "";
        }
        this.finishRunnable = params[0];
        // The error Runnable is kept only when exactly two are passed; with three or more, only
        // the first is used.
        if (params.length == 2) {
            this.errorRunnable = params[1];
        }

        try {
            return getData();
        } catch (Exception e1) {
            e1.printStackTrace();
            return "调用数据出错，请稍后重试";
        }
    }

    public abstract String getData() throws Exception;

    public abstract void onStateError(String msg);

    @Override
    protected void onPostExecute(String result){
        // The dialog is closed before the cancel check so that a cancelled task does not leave it
        // on screen.
        closeProgressDialog();
            if (isCancelled()) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            if (finishRunnable != null) {
                finishRunnable.run();
            }
        } else {
            onStateError(result);
            if (errorRunnable != null) {
                errorRunnable.run();
            }
        }
    }

    public void closeProgressDialog() {
        // Only tasks that showed a dialog close it, so a task without a message leaves another
        // task's dialog alone.
        if (!TextUtils.isEmpty(preDialogMessage)&&progressDialog.isShowing()) {
            if(mContext!=null&&!((Activity) mContext).isDestroyed()) {
                progressDialog.dismiss();
            }
        }
    }

    public String getString(int messageResId) {
        return mContext.getResources().getString(messageResId);
    }

}
