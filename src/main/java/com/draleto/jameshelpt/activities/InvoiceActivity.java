/*
 * Shows a remote PDF in a WebView through a hosted viewer prefix and lets the user save it to
 * external storage. The target folder depends on whether the screen was opened from offers. A tap
 * on the download label starts an AsyncTask, whose background step calls downloadFile to stream
 * the file and post progress to the UI thread. onStart, onResume and onPause toggle isAlive, which
 * gates every view update made after the download starts. isDownloadInProgress blocks a second
 * task while one runs. On success, the task asks another app to open the saved file as a PDF.
 */
package com.draleto.jameshelpt.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvInvoice;
    private Context mContext;
    private TextView tvHeader, tvProgress;
    private ImageView ivBack;
    private TextView tvDownloadInvoice;
    /**
     * Byte counters and percentage for the current download; downloadFile resets them at the start
     * of each run.
     */
    private int downloadedSize = 0;
    private int totalsize = 0;
    private float per = 0;
    /**
     * True between onStart/onResume and onPause. Runnables posted by the download check it so that
     * they change views only while the screen is in the foreground.
     */
    private boolean isAlive = false;
    private boolean isDownloadInProgress = false;
    private boolean isFromOffers = false;
    private String download_file_url = "", title = "", fileName = "";
    /**
     * Prefix put in front of the file URL in prepareViews, so that the WebView shows the PDF
     * through the hosted viewer.
     */
    private String googleDocs = "http://docs.google.com/gview?embedded=true&url=";

    @Override
    protected void onStart() {
        super.onStart();
        isAlive = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_invoice);
        getDataFromIntent();
        initComponents();
        prepareViews();
        setListener();
    }

    private void getDataFromIntent() {
        download_file_url = getIntent().getStringExtra(mContext.getString(R.string.PARAM_URL));
        title = getIntent().getStringExtra(mContext.getString(R.string.PARAM_MSG));
        isFromOffers = getIntent().getBooleanExtra(mContext.getString(R.string.PARAM_FROM_OFFERS), false);
        HelperLog.d("url -", "" + download_file_url);
        fileName = "Android.pdf";
        // Uses the last path segment as the file name. For example, ".../docs/inv_42.pdf" gives
        // fileName "inv_42.pdf" and title "inv_42". A segment without a dot keeps the title from
        // the intent.
        String[] name = download_file_url.split("/");
        if (name != null && name.length > 0) {
            fileName = "" + name[name.length - 1];
            if (fileName.contains(".")) {
                String pdfName = fileName.replace(".pdf", "");
                if (pdfName != null) {
                    title = pdfName;
                }
            }
        }
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvDownloadInvoice = (TextView) findViewById(R.id.tvDownloadInvoice);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        wvInvoice = (WebView) findViewById(R.id.wvInvoice);
        wvInvoice.setVisibility(View.VISIBLE);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(title);
        // JavaScript and plugins are turned on for the embedded viewer page.
        wvInvoice.getSettings().setJavaScriptEnabled(true);
        wvInvoice.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvInvoice.setWebViewClient(new Callback());
        wvInvoice.loadUrl(googleDocs + download_file_url);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvDownloadInvoice.setOnClickListener(this);
    }

    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load each navigation itself instead of passing it
            // to another app.
            return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvDownloadInvoice:
                //check network
                if (HelperMethods.checkNetwork(mContext)) {
                    // Ignores taps while a download task is already marked in progress.
                    if (!isDownloadInProgress) {
                        new Async_download(mContext).execute();
                    }
                } else {
                    HelperMethods.showToast(getString(R.string.no_internet), mContext);
                }
                break;
        }
    }

    private class Async_download extends AsyncTask<Void, Uri, Uri> {
        private Context mContext;

        public Async_download(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // Set here, on the background thread; onPostExecute clears it on both the success and
            // the failure path.
            isDownloadInProgress = true;
            // No file means the download failed.
            File file = downloadFile(download_file_url);
            Uri path = file != null ? Uri.fromFile(file) : null;
            return path;
        }

        @Override
        protected void onPostExecute(Uri path) {
            super.onPostExecute(path);
            if (path == null) {
                // Failure feedback was already shown by downloadFile, so only the flag is reset
                // here.
                isDownloadInProgress = false;
            } else if (HelperMethods.checkForValidString(path.toString())) {
                try {
                    HelperMethods.showToast("File downloaded in JamesHelpt/Invoice.", mContext);
                    isDownloadInProgress = false;
                    if (isAlive) {
                        tvProgress.setVisibility(View.GONE);
                        tvDownloadInvoice.setText(mContext.getString(R.string.downloadInvoice));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");
                        // An ACTION_VIEW intent with the "application/pdf" type hands the saved
                        // file to whichever app handles PDFs.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the AsyncTask's background thread and returns the saved File, or null on any
     * exception. Views are touched only through runOnUiThread. After the stream ends, a final
     * runnable restores the label and shows a success or error toast.
     */
    File downloadFile(String download_file_path) {
        downloadedSize = 0;
        totalsize = 0;
        per = 0;
        HelperLog.d("", "Download Started.");
        File file = null;
        try {
            File SDCardRoot;
            if (isFromOffers) {
                SDCardRoot = createOfferFolder();
            } else {
                SDCardRoot = createInvoiceFolder();
            }
            file = new File(SDCardRoot, fileName);
            FileOutputStream fileOutput = new FileOutputStream(file);
            URL url = new URL(download_file_path);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            totalsize = urlConnection.getContentLength();
            // A 1 MB buffer; each read fills at most this much.
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;
            // Switches the label to its downloading state and shows the percentage text before the
            // first bytes arrive.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (isAlive) {
                        tvProgress.setVisibility(View.VISIBLE);
                        tvDownloadInvoice.setText(mContext.getString(R.string.downloadingInvoice));
                    }
                }
            });
            // read returns -1 at end of stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // Percent of the reported content length. For example, 512 KB downloaded out of
                // 2048 KB gives 25, shown as "25%".
                per = ((float) downloadedSize / totalsize) * 100;
                HelperLog.d("", "Total PDF File size  : " + (totalsize / 1024) + " KB\n\nDownloading PDF " + (int) per + "% complete");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isAlive) {
                            tvProgress.setText((int) per + "%");
                        }
                    }
                });
            }
            fileOutput.close();
            inputStream.close();
            HelperLog.d("", "Download Complete.");
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            file = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            file = null;
        } catch (final Exception e1) {
            e1.printStackTrace();
            file = null;
        }
        // Copied into a final local so that the anonymous Runnable can capture it.
        final boolean downloaded = file != null;
        runOnUiThread(new Runnable() {
            public void run() {
                if (isAlive) {
                    tvProgress.setVisibility(View.GONE);
                    tvDownloadInvoice.setText(mContext.getString(R.string.downloadInvoice));
                    if (!downloaded) {
                        HelperMethods.showToast(mContext.getString(R.string.generic_error), mContext);
                    } else if (isFromOffers) {
                        HelperMethods.showToast("File downloaded in JamesHelpt/Offers.", mContext);
                    } else {
                        HelperMethods.showToast("File downloaded in JamesHelpt/Invoice.", mContext);
                    }
                }
            }
        });
        return file;
    }

    /**
     * Builds <external storage>/<app_name>/Invoice. mkdir makes only one level, so the app folder
     * is created before the subfolder.
     */
    private File createInvoiceFolder() {
        File pathSD = Environment.getExternalStorageDirectory();
        File path = new File(pathSD, mContext.getResources().getString(R.string.app_name));
        if (!path.exists()) {
            path.mkdir();
        }
        File path1 = new File(path, "Invoice");
        if (!path1.exists()) {
            path1.mkdir();
        }
        return path1;
    }

    /**
     * Same layout as createInvoiceFolder, ending in an "Offers" subfolder instead.
     */
    private File createOfferFolder() {
        File pathSD = Environment.getExternalStorageDirectory();
        File path = new File(pathSD, mContext.getResources().getString(R.string.app_name));
        if (!path.exists()) {
            path.mkdir();
        }
        File path1 = new File(path, "Offers");
        if (!path1.exists()) {
            path1.mkdir();
        }
        return path1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, download callbacks stop updating views until onStart or onResume sets the
        // flag again.
        isAlive = false;
    }
}
