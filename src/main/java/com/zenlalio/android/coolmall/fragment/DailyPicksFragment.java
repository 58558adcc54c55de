/*
 * Shows one page of daily picks in a RecyclerView, driven by the DailyPicksPresenter that
 * createPresenter builds. newInstance stores the URL in the arguments, onCreate appends fixed
 * paging parameters to it, and onCreateView asks the presenter for data straight away. It asks
 * again whenever the empty view's refresh is tapped. The presenter answers through the view
 * methods: showLoading and hideLoading toggle the progress bar, loadDates rebuilds the list, and
 * showEmptyError or showMissingTask reveal the empty view. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces and onDetach releases.
 */
package com.zenlalio.android.coolmall.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.DailyPicksAdapter;
import com.zenlalio.android.coolmall.base.BaseMvpFragment;
import com.zenlalio.android.coolmall.base.BasePresenter;
import com.zenlalio.android.coolmall.bean.BaseTypeItem;
import com.zenlalio.android.coolmall.bean.DailyPicksBean;
import com.zenlalio.android.coolmall.contract.DailyPicksContract;
import com.zenlalio.android.coolmall.contract.presenter.DailyPicksPresenter;
import com.zenlalio.android.coolmall.widget.CmEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DailyPicksFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DailyPicksFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DailyPicksFragment extends BaseMvpFragment
        implements DailyPicksContract.DailyPicksView {

    /**
     * Key under which newInstance stores the URL; onCreate reads the same key as a literal string,
     * so the two must change together.
     */
    private static final String ARG_URL = "url";
    private ProgressBar pbloading;
    private CmEmptyView cmempty;
    private RecyclerView rvdailycontent;

    /**
     * After onCreate this holds the full request URL including paging parameters; it stays null
     * when no arguments or no url were given.
     */
    private String mUrl;//需要请求的网址
    private int currentPage = 1;
    /**
     * Page size sent as pageNum.
     */
    private final int MAX_NUM = 50;

    private OnFragmentInteractionListener mListener;
    /**
     * Backing list for the adapter; loadDates refills it in place rather than replacing it.
     */
    private List<BaseTypeItem> mInfoBeanList = new ArrayList<>();

    public DailyPicksFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param url 需要获取的网址
     * @return A new instance of fragment DailyPicksFragment.
     */
    public static DailyPicksFragment newInstance(String url) {
        DailyPicksFragment fragment = new DailyPicksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
            Log.d("@@", "mUrl: "+mUrl);
            // An empty URL is left untouched. Parameters are joined with &, so the passed URL is
            // expected to already carry a query string; for example base?id=7 becomes
            // base?id=7&ver=3.0&type=new&page=1&pageNum=50. The page number is fixed into the
            // string here, so later changes to currentPage do not alter mUrl.
            if (!TextUtils.isEmpty(mUrl)) {
                mUrl += "&ver=3.0&type=new&page="+currentPage+"&pageNum="+MAX_NUM;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_picks, container, false);
        pbloading = (ProgressBar) view.findViewById(R.id.pb_loading);
        cmempty = (CmEmptyView) view.findViewById(R.id.cm_empty);
        rvdailycontent = (RecyclerView) view.findViewById(R.id.rv_daily_content);
        //此处监听当变为空的时候点击
        cmempty.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace engine calls bracket the click handling and must stay paired around
                // the request.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                //此处处理显示刷新
                ((DailyPicksPresenter) mPresenter).requestDates(mUrl);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        //开始获取数据
        ((DailyPicksPresenter) mPresenter).requestDates(mUrl);
        return view;
    }


    @Override
    protected BasePresenter createPresenter() {
        // onCreateView casts mPresenter to DailyPicksPresenter, so the presenter supplied here
        // must keep that type or those casts fail.
        return new DailyPicksPresenter(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity without the listener fails at once with a RuntimeException
        // instead of later on a null listener.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the activity after detach;
        // onButtonPressed then does nothing.
        mListener = null;
    }

    @Override
    public void showLoading() {
        pbloading.setVisibility(View.VISIBLE);
        // Loading and empty states are exclusive, so the empty view is hidden whenever loading
        // starts.
        cmempty.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        pbloading.setVisibility(View.GONE);
        cmempty.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void loadDates(DailyPicksBean mBean) {
        // Clearing first keeps a repeated load from duplicating entries. Title items go in before
        // data items, so they come first in the list. A new adapter and layout manager are set on
        // every call.
        mInfoBeanList.clear();
        mInfoBeanList.addAll(mBean.title);
        mInfoBeanList.addAll(mBean.data);
        DailyPicksAdapter adapter = new DailyPicksAdapter(getActivity(),mInfoBeanList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvdailycontent.setLayoutManager(mLayoutManager);
        rvdailycontent.setAdapter(adapter);
    }

    @Override
    public void loadMoreDates(DailyPicksBean mMoreBean) {

    }

    @Override
    public void showEmptyError() {
        pbloading.setVisibility(View.GONE);
        // Both failure callbacks end the same way: spinner hidden and the empty view with its
        // refresh action shown.
        cmempty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMissingTask() {
        pbloading.setVisibility(View.GONE);
        cmempty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(DailyPicksContract.DailyPicksPresenter presenter) {}

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
