/*
 * Eagerly created singleton reached through getInstance, with a private constructor; every account
 * method here has an empty body and returns nothing.
 */
package com.zaldenix.voa.manager;

/**
 * 新的用户管理工具类，目前各方法均为空实现
 */
public class AccountManagerNew {
    private static final String TAG = AccountManagerNew.class.getSimpleName();

    private static AccountManagerNew instance = new AccountManagerNew();

    public static AccountManagerNew getInstance(){
        return instance;
    }
    private AccountManagerNew(){

    }

    public void isLogin(){

    }

    public void login(String username,String password){

    }

    public void logout(){

    }

    public void refresh(){

    }

    public void getCurrentUser(){

    }
}
