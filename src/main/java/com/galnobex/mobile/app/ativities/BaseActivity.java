package com.galnobex.mobile.app.ativities;

/**
 * NavigationBaseActivity under the name WhereToPlayDetailActivity extends.
 */
public class BaseActivity extends NavigationBaseActivity {
}
