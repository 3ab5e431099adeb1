/*
 * Hosts the comment list of one app in a fragment and lets the user add a comment. The app id and
 * version id come from the starting intent's AppId and AppVersionId extras, defaulting to 0. The
 * options menu opens an input dialog; a non-empty text is posted through Retrofit with both ids,
 * and a result code of true reloads the fragment so the new comment appears. NOT_AUTHORIZED and
 * connectivity errors go to the inherited handlers; other failures show a snackbar.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.core.BaseActivity;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.request.MobileSaveCommentRequest;
import com.belrator.lcwenterprisemarket.android.model.response.BaseResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreCommentsActivity extends BaseActivity {

    int currentAppId;
    int appVersionId;
    CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morecomments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setTitle(LanguageUtil.getLanguageValue("COMMENTS_TITLE"));
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Both ids are only read here and then reused unchanged for every load and save in this
        // activity.
        currentAppId = getIntent().getIntExtra("AppId", 0);
        appVersionId = getIntent().getIntExtra("AppVersionId", 0);

        loadComments();
    }

    private void loadComments() {
        // Builds a new fragment each call; after a save this rebuild is what refreshes the list.
        MoreCommentsFragment frag = MoreCommentsFragment.newInstance(currentAppId);
        openFragment(frag, true);
    }

    private void openFragment(Fragment fragmentToOpen, boolean addToBackStack) {

        FrameLayout frameLayout = findViewById(R.id.commentsContainer);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so repeated loads never stack
        // lists.
        fragmentTransaction.replace(frameLayout.getId(), fragmentToOpen);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more_comments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionComment) {
            showCommentDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void showCommentDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.dialog_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText editText = promptsView.findViewById(R.id.txtComment);
        TextInputLayout textInputLayout = promptsView.findViewById(R.id.txtCommentLayout);
        textInputLayout.setHint(LanguageUtil.getLanguageValue("APP_DETAIL_YOUR_COMMENTS"));

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getLanguageValue("GENERAL_OK"), (dialog, id) -> {
                    // Empty input is dropped without any message; whitespace such as "  " has
                    // length 2 and is still sent.
                    if (editText.getText().length() > 0) {
                        saveComment(editText.getText().toString());
                    }
                })
                .setNegativeButton(LanguageUtil.getLanguageValue("GENERAL_CANCEL"), (dialog, id) -> dialog.cancel());

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void saveComment(String comment)
    {
        MobileSaveCommentRequest request = new MobileSaveCommentRequest();
        request.CommentText = comment;
        request.AppVersionId = appVersionId;
        request.AppId = currentAppId;

        ILcwMobileService service = ServiceGenerator.createService(ILcwMobileService.class, currentActivity);

        progressDialog.show();

        Call<BaseResponse> call = service.saveComment(request);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                progressDialog.dismiss();

                // The authorization flag is checked before the status, and only when a body
                // exists.
                if (response.body() != null && response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                    handleNotAuthorizedError();
                    return;
                }

                if (response.isSuccessful()) {

                    // A false result code leaves the list as it was and shows nothing.
                    boolean isCommentSaved = response.body().isResultCode();
                    if (isCommentSaved) {
                        loadComments();
                    }
                } else {
                    showSnackBar( LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                progressDialog.dismiss();

                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                    return;
                }
                showSnackBar( LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"));
            }
        });
    }

    public void showSnackBar( String messageText)
    {
        // Uses the field bound in onCreate, so this must not run before onCreate has set it.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, messageText, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}
