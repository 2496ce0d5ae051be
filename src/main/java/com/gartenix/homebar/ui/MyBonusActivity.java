/*
 * Opens the bonus screen in one of two modes by passing a strategy class through the intent.
 * newIntent sets no strategy, while newSelectIntent stores SelectStrategy together with the order
 * info. prepareStrategy reads the class back and returns BonusStrategy when none was given.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.OrderInfo;
import com.gartenix.homebar.ui.base.StrategyActivity;
import com.gartenix.homebar.ui.mybonus.BonusStrategy;
import com.gartenix.homebar.ui.mybonus.SelectStrategy;

/**
 * 我的红包
 */
public class MyBonusActivity extends StrategyActivity<BonusStrategy> {

    public static final String KEY_BONUS_RESULT = "KEY_BONUS_RESULT";


    public static final Class SELECT_STRATEGY = SelectStrategy.class;
    public static final Class BONUS_STRATEGY = com.gartenix.homebar.ui.mybonus.BonusStrategy.class;

    /**
     * The canonical name of BonusStrategy is used only as the extra key. The value stored under it
     * is a Class object, which is Serializable.
     */
    private static final String KEY_STRATEGY = BonusStrategy.class.getCanonicalName();

    public static final String KEY_ORDER_INFO = OrderInfo.class.getCanonicalName();

    public static Intent newIntent() {
        return new Intent(HomebarApplication.getInstance(), MyBonusActivity.class);
    }

    public static Intent newSelectIntent(OrderInfo orderInfo) {
        Intent intent = new Intent(HomebarApplication.getInstance(), MyBonusActivity.class);
        intent.putExtra(KEY_STRATEGY, SELECT_STRATEGY);
        intent.putExtra(KEY_ORDER_INFO, orderInfo);
        return intent;
    }

    @Override
    protected Class<? extends BonusStrategy> prepareStrategy() {
        Class<? extends BonusStrategy> strategy = (Class<? extends BonusStrategy>) getIntent().getSerializableExtra(KEY_STRATEGY);
        if (strategy == null) {
            strategy = BonusStrategy.class;
        }
        return strategy;
    }
}
