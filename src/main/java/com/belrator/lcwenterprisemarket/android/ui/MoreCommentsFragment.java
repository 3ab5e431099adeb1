/*
 * Shows the comments of one app in a scrolling list, fetched from the comments service ten at a
 * time. The app id travels in the fragment arguments set by newInstance and is read in
 * onCreateView. onCreateView builds the list and adapter over allComments and asks for page 1.
 * Later pages come from the adapter's load-more listener: it bumps currentPage and calls
 * loadMoreComments, which appends to allComments. Both loads send a NOT_AUTHORIZED result to a
 * forced re-login dialog and a no-connectivity failure to a connection dialog; other errors show a
 * snackbar.
 */
package com.belrator.lcwenterprisemarket.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belrator.lcwenterprisemarket.android.R;
import com.belrator.lcwenterprisemarket.android.adapter.MoreCommentsAdapter;
import com.belrator.lcwenterprisemarket.android.core.LanguageUtil;
import com.belrator.lcwenterprisemarket.android.core.NetworkUtil;
import com.belrator.lcwenterprisemarket.android.core.SharedPreferenceHelper;
import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.belrator.lcwenterprisemarket.android.exception.NoConnectivityException;
import com.belrator.lcwenterprisemarket.android.model.AppComment;
import com.belrator.lcwenterprisemarket.android.model.request.MobileGetCommentsRequest;
import com.belrator.lcwenterprisemarket.android.model.response.GetCommentsResponse;
import com.belrator.lcwenterprisemarket.android.rest.ILcwMobileService;
import com.belrator.lcwenterprisemarket.android.rest.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreCommentsFragment extends Fragment {

    RecyclerView rvComments;

    LinearLayoutManager linearLayoutManager;

    MoreCommentsAdapter commentsAdapter;

    /**
     * The adapter is given this list, and both loads append to it before calling
     * notifyDataChanged, so it must not be replaced after onCreateView.
     */
    List<AppComment> allComments;

    /**
     * This is the last page requested. It starts at 1 to match loadComments(1), and load-more
     * increments it before requesting, so the first load-more asks for page 2; a request that
     * fails takes the increment back.
     */
    int currentPage = 1;

    /**
     * Holds 0 until onCreateView copies the id from the arguments, and every request sends it.
     */
    int currentAppId = 0;

    /**
     * Stores the id under "AppId", the key onCreateView reads back.
     */
    public static MoreCommentsFragment newInstance(int appId) {
        MoreCommentsFragment fragment = new MoreCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AppId", appId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the fragment having been made through newInstance, since without arguments
        // getArguments() returns null here.
        currentAppId = getArguments().getInt("AppId");
        // Inflate the layout for this fragment
        allComments = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_comments, container, false);

        rvComments = view.findViewById(R.id.rvComments);
        linearLayoutManager =  new LinearLayoutManager(getActivity());
        rvComments.setLayoutManager(linearLayoutManager);
        commentsAdapter = new MoreCommentsAdapter(allComments);

        // Posting to rvComments runs the page bump and request on a later turn of the main thread,
        // not inside the adapter callback that fired the listener.
        commentsAdapter.setLoadMoreListener(() -> rvComments.post(() -> {
            currentPage++;
            loadMoreComments(currentPage);
        }));
        rvComments.setAdapter(commentsAdapter);
        // currentPage already starts at 1, so after this first page the first load-more asks for
        // page 2.
        loadComments(1);

        return view;
    }

    private void loadComments(int page) {

        // A new service is built on each call from the current activity.
        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, getActivity());

        MobileGetCommentsRequest getCommentsRequest = new MobileGetCommentsRequest();
        getCommentsRequest.AppId = currentAppId;
        getCommentsRequest.PageNumber = page;
        // Both loads use the same page size, so page n covers comments 10(n-1)+1 to 10n, for
        // example page 3 holds comments 21 to 30.
        getCommentsRequest.PageSize = 10;

        Call<GetCommentsResponse> getCommentsResponseCall = lcwMobileService.getComments(getCommentsRequest);

        getCommentsResponseCall.enqueue(new Callback<GetCommentsResponse>() {
            @Override
            public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                // The result message is checked before the HTTP status, so a NOT_AUTHORIZED body
                // leads to re-login whatever the status code.
                if (response.body() != null && response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                    handleNotAuthorizedError();
                } else {

                    if (response.isSuccessful()) {
                        GetCommentsResponse getCommentsResponse = response.body();
                        // The page is appended rather than swapped in, so allComments keeps
                        // growing as load-more pages arrive.
                        allComments.addAll(getCommentsResponse.getComments());
                        commentsAdapter.notifyDataChanged();
                    } else {
                        // The first page is not asked for again, and currentPage stays 1.
                        showLoadError();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                // Only the no-connectivity failure gets a dialog. Any other failure gets a
                // snackbar.
                if (t instanceof NoConnectivityException) {
                    handleConnectivityError();
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Fetches the page after the one loaded last. An empty page marks the adapter as having no
     * more data. A page that does not arrive is asked for again at the next scroll to the end.
     */
    private void loadMoreComments(int page) {

        ILcwMobileService lcwMobileService = ServiceGenerator.createService(ILcwMobileService.class, getActivity());

        MobileGetCommentsRequest getCommentsRequest = new MobileGetCommentsRequest();
        getCommentsRequest.AppId = currentAppId;
        getCommentsRequest.PageNumber = page;
        getCommentsRequest.PageSize = 10;

        Call<GetCommentsResponse> getCommentsResponseCall = lcwMobileService.getComments(getCommentsRequest);

        getCommentsResponseCall.enqueue(new Callback<GetCommentsResponse>() {
            @Override
            public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                // Here the HTTP status is checked first, and a successful response is taken to
                // carry a body.
                if (response.isSuccessful()) {

                    if (response.body().getResultMessage().equals("NOT_AUTHORIZED")) {
                        handleNotAuthorizedError();
                    } else {
                        GetCommentsResponse getCommentsResponse = response.body();

                        // A full page, for example 10 comments, is appended. An empty page adds
                        // nothing and tells the adapter there is no more data.
                        if (getCommentsResponse.getComments().size() > 0) {
                            allComments.addAll(getCommentsResponse.getComments());
                        } else {
                            commentsAdapter.setMoreDataAvailable(false);
                        }

                        // Runs in both branches, so the adapter also learns of the empty page.
                        commentsAdapter.notifyDataChanged();
                    }

                } else {
                    // This takes back the bump made in the listener. For example, a failed request
                    // for page 3 leaves currentPage at 2, so the next load-more asks for page 3
                    // again.
                    currentPage--;
                    // Clears the adapter's loading flag on this failure path, which is what lets a
                    // later scroll ask again.
                    commentsAdapter.setLoading(false);
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                currentPage--;
                commentsAdapter.setLoading(false);
                if (t instanceof NoConnectivityException){

                    handleConnectivityError();
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Tells of a page that did not load, while the screen is still shown.
     */
    private void showLoadError() {
        // Once the fragment has left its activity, the error is dropped rather than shown.
        if (getActivity() != null) {
            Snackbar.make(rvComments, LanguageUtil.getLanguageValue("GENERAL_AN_ERROR_OCCURED"), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Session, stored preferences and cookies are all cleared before the dialog appears. The
     * dialog cannot be cancelled, so its button is the only way on, and it replaces the host
     * activity with LoginActivity. A fragment that has left its activity leaves the session to the
     * next screen.
     */
    public void handleNotAuthorizedError() {
        if (getActivity() == null) {
            return;
        }
        // The in-memory session is cleared first, then stored preferences, then cookies, all
        // before the dialog is built.
        UserSession.clear();
        SharedPreferenceHelper.clear(getActivity());
        NetworkUtil.clearCookies(getActivity());

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(LanguageUtil.getLanguageValue("GENERAL_LOGIN_AGAIN"))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                    // getActivity() is read again when the button is tapped, not when the dialog
                    // is built.
                    Intent i = new Intent(getActivity(), LoginActivity.class);

                    getActivity().startActivity(i);
                    getActivity().finish();
                })
                .show();
    }

    /**
     * Shows a check-your-connection dialog. Unlike the not-authorized dialog, this one is left
     * cancellable by the builder's default, so dismissing it keeps the screen. Its button clears
     * the session and preferences, but not cookies, and replaces the activity with LoginActivity.
     */
    public void handleConnectivityError() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(LanguageUtil.getLanguageValue("GENERAL_CHECK_YOUR_CONNECTION"))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    UserSession.clear();
                    SharedPreferenceHelper.clear(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                })
                .show();
    }
}
