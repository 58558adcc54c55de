package com.zenlalio.android.coolmall.base;

import android.os.Bundle;

import com.zenlalio.android.coolmall.fragment.CoolMallBaseFragment;

/**
 * A fragment that hands its work to a presenter: the subclass makes it in createPresenter, and the
 * fragment starts it when created and stops it when destroyed.
 */
public abstract class BaseMvpFragment extends CoolMallBaseFragment {

    protected BasePresenter mPresenter;

    protected abstract BasePresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        mPresenter.stop();
        super.onDestroy();
    }
}
