/*
 * Signs a user into this app's account on the device, either with an email and password checked by
 * the server or with a session id returned by the web login, registration, recovery or activation
 * screens. onCreate wires the form, and every text change re-gates the login button through
 * loginEnabled. handleLogin hashes the password and runs a background task that authorizes,
 * fetches the profile, saves the user and the Account, then onAuthenticationResult hands a result
 * bundle to the AccountManager. authType, username, password and sessionId are shared fields that
 * click handlers and activity results must set before handleLogin reads them.
 */
package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockAccountAuthenticatorActivity;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import roboguice.util.RoboAsyncTask;

import uz.yummy.android.R;
import uz.yummy.android.core.client.DefaultClient;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UdidProvider;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.LightProgressDialog;
import uz.yummy.android.ui.TextWatcherAdapter;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.MyClickableSpan;

/**
 * Implementing Constants lets REQUEST_SOCIAL_LOGIN and the social login URL constants be used
 * unqualified below.
 */
public class LoginActivity extends RoboSherlockAccountAuthenticatorActivity implements View.OnClickListener, Constants {

    private static final String TAG = "LoginActivity";
    /**
     * Intent extra keys read in onCreate; when PARAM_USERNAME is absent the activity treats the
     * sign-in as adding a new account.
     */
    public final static String PARAM_USERNAME = "username";
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    private static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

    /**
     * Chooses both the branch in handleLogin and the worker path in the task's call(); it starts
     * as EMAIL and each click or activity result overwrites it before a login starts.
     */
    private AuthType authType;
    private EditText passwordText;
    private AutoCompleteTextView loginText;
    private Button btLogin;
    private AlertDialog loadingDialog;
    private Button btnFb;
    private TextView btnRegister;

    /**
     * After handleLogin this holds the value from ApiUtils.makeSignatureUTF_8, not the typed text;
     * for a social login with no username it is replaced by the session id.
     */
    private String password;
    private String authTokenType;
    /**
     * When true, a successful login ends through finishConfirmCredentials instead of finishLogin.
     */
    private Boolean confirmCredentials = false;
    /**
     * True when no username extra was passed; it selects addAccountExplicitly over setPassword and
     * the wording of the failure toast.
     */
    protected boolean requestNewAccount = false;
    private String username;
    private AccountManager accountManager;

    /**
     * Kept in a field so cancelling the progress dialog can cancel the running task.
     */
    private RoboAsyncTask<Boolean> authenticationTask;
    private ViewFinder finder;
    /**
     * Session token from the server, the web login or a returned User; it is sent back as
     * KEY_AUTHTOKEN and stored in the account's user data.
     */
    private String sessionId;

    @Inject
    private UdidProvider udidProvider;
    private Button btnTwitter;
    private Button btnLinkedin;

    public LoginActivity() {
        this.authType = AuthType.EMAIL;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.login);

        // Replaces the JVM default locale and the base context's resource configuration with the
        // language stored in preferences.
        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(PreferenceUtils.getLanguage());
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        accountManager = AccountManager.get(this);
        finder = new ViewFinder(this);

        createBtnFb();
        createBtnTwitter();
        createBtnLinkedin();

        loginText = finder.find(R.id.et_login);
        passwordText = finder.find(R.id.et_password);
        TextView recoverText = finder.find(R.id.tv_forgotP);

        btLogin = finder.find(R.id.btLogin);
        // Stays disabled until updateEnablement sees a valid email and a non-empty password.
        btLogin.setEnabled(false);
        btLogin.setOnClickListener(this);
        btnRegister = finder.find(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        Intent intent = getIntent();
        username = intent.getStringExtra(PARAM_USERNAME);
        authTokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        // A null username means a new account is being added; a given one means an existing
        // account is re-authenticated, so its field is locked below.
        requestNewAccount = username == null;
        confirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        if (!TextUtils.isEmpty(username)) {
            loginText.setText(username);
            loginText.setEnabled(false);
            loginText.setFocusable(false);
        }

        // One watcher is shared by both fields, so editing either re-runs the same enablement
        // check.
        TextWatcher watcher = new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                updateEnablement();
            }
        };
        loginText.addTextChangedListener(watcher);

        passwordText.addTextChangedListener(watcher);
        passwordText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one Enter press, which also delivers an
                // ACTION_UP, starts a single login.
                if (keyEvent != null && KeyEvent.ACTION_DOWN == keyEvent.getAction()) {
                    if (KeyEvent.KEYCODE_ENTER == keyCode && loginEnabled()) {
                        authType = AuthType.EMAIL;
                        handleLogin(null);
                        return true;
                    }
                }
                return false;
            }
        });

        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Same shortcut for the soft keyboard's Done action; both paths force authType
                // back to EMAIL.
                if (EditorInfo.IME_ACTION_DONE == id && loginEnabled()) {
                    authType = AuthType.EMAIL;
                    handleLogin(null);
                    return true;
                }
                return false;
            }
        });

        // Suggests the names of the device's accounts of type com.google as login addresses.
        loginText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, getEmailAddresses()));

        recoverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RecoverPasswordActivity.class);
                startActivityForResult(intent,Extra.REQUEST_RECOVERY);
            }
        });

        // An "ACTION" extra equal to "registration", ignoring case, opens the registration screen
        // straight away; its result comes back through onActivityResult.
        if (getIntent() != null && "registration".equalsIgnoreCase(getIntent().getStringExtra("ACTION"))) {
            startActivityForResult(new Intent(this, RegistrationActivity.class), Extra.REQUEST_REGISTRATION);
        }

        ApiUtils.hideKeyboard(loginText);

        // Taps on these background views reach onClick, which only hides the keyboard.
        findViewById(R.id.content).setOnClickListener(this);
        findViewById(R.id.imageView).setOnClickListener(this);
        findViewById(R.id.llConvenient).setOnClickListener(this);

        TextView tvAreYouFirst = finder.textView(R.id.tvAreYouFirst);
        TextView tvOr = finder.textView(R.id.tvOr);
        TextView tvRegisterInfo = finder.textView(R.id.tvRegisterInfo);
        TextView tvTermsPrivacy = finder.textView(R.id.tvTermsPrivacy);

        // Makes the terms and privacy phrases inside the combined message clickable and colored;
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        String text = getString(R.string.message_register_terms_privacy);
        SpannableString spannable = new SpannableString(text);

        colorText(true, getString(R.string.message_register_terms), text, spannable);
        colorText(false, getString(R.string.message_register_privacy), text, spannable);

        tvTermsPrivacy.setText(spannable, TextView.BufferType.SPANNABLE);
        tvTermsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", passwordText, loginText, btnFb, btLogin, btnRegister, tvAreYouFirst, tvOr, tvRegisterInfo, tvTermsPrivacy);
    }

    private void colorText(boolean terms, String textToColor, String text, SpannableString spannable) {
        int posStart = text.indexOf(textToColor);
        if (posStart != -1) {
            int posEnd = posStart + textToColor.length();
            MyClickableSpan myClickableSpan = new MyClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (terms) {
                        openTerms();
                    } else {
                        openPrivacy();
                    }
                }
            };
            spannable.setSpan(myClickableSpan, posStart, posEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#8daab2")),
                    posStart, posEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Styles the button in code with the social login text, dimension and drawable resources
     * instead of relying on the layout alone.
     */
    private void createBtnFb() {
        btnFb = finder.find(R.id.btnFb);
        btnFb.setOnClickListener(this);

        btnFb.setGravity(Gravity.CENTER);
        btnFb.setTextColor(getResources().getColor(R.color.com_facebook_loginview_text_color));
        btnFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnFb.setTypeface(Typeface.DEFAULT_BOLD);
        btnFb.setBackgroundResource(R.drawable.com_facebook_button_blue);
        btnFb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_inverse_icon, 0, 0, 0);
        btnFb.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnFb.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
    }

    /**
     * Unlike the other two buttons, no background or icon is set here, so those come from the
     * layout.
     */
    private void createBtnTwitter() {
        btnTwitter = finder.find(R.id.btnTwitter);
        btnTwitter.setOnClickListener(this);

        btnTwitter.setGravity(Gravity.CENTER);
        btnTwitter.setTextColor(getResources().getColor(R.color.com_facebook_loginview_text_color));
        btnTwitter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnTwitter.setTypeface(Typeface.DEFAULT_BOLD);
        btnTwitter.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnTwitter.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
    }

    private void createBtnLinkedin() {
        btnLinkedin = finder.find(R.id.btnLinkedin);
        btnLinkedin.setOnClickListener(this);

        btnLinkedin.setGravity(Gravity.CENTER);
        btnLinkedin.setTextColor(getResources().getColor(R.color.com_facebook_loginview_text_color));
        btnLinkedin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnLinkedin.setTypeface(Typeface.DEFAULT_BOLD);
        btnLinkedin.setBackgroundResource(R.drawable.com_facebook_button_blue);
        btnLinkedin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_linkedin, 0, 0, 0);
        btnLinkedin.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnLinkedin.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a new account, if an account with a stored password already exists, the activity
        // returns it at once without showing the form.
        if (requestNewAccount) {
            Account account = AccountUtils.getPasswordAccessibleAccount(this);
            if (account != null && !TextUtils.isEmpty(account.name)) {
                AccountManager manager = AccountManager.get(this);
                String password = manager.getPassword(account);
                if (!TextUtils.isEmpty(password)) {
                    finishLogin(account.name, password);
                }
            }
        } else {
            // For an existing account the username is prefilled, so the button state must be
            // rechecked against the current fields.
            updateEnablement();
        }
    }

    /**
     * True only when the login is non-empty, passes AccountUtils.validateEmail, and the password
     * is non-empty; for example, a valid email with an empty password gives false.
     */
    private boolean loginEnabled() {
        return !(TextUtils.isEmpty(loginText.getText()) ||
                !AccountUtils.validateEmail(loginText.getText().toString()) ||
                TextUtils.isEmpty(passwordText.getText()));
    }

    private void updateEnablement() {
        btLogin.setEnabled(loginEnabled());
    }

    @Override
    public void startActivity(Intent intent) {
        // ACTION_VIEW intents, such as those from openTerms and openPrivacy, get
        // CATEGORY_BROWSABLE added before launch.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    public void handleLogin(View view) {
        // For an existing account the username from the intent is kept; only a new account reads
        // it from the field.
        if (authType == AuthType.EMAIL) {
            if (requestNewAccount)
                username = loginText.getText().toString();

            String pwd = passwordText.getText().toString();
            // The length check runs on the raw text before hashing, because the hashed value no
            // longer reflects the typed length.
            if (pwd.length() < 6) {
                ToastUtils.show(this, R.string.min_pwd_length);
                return;
            }
            password = ApiUtils.makeSignatureUTF_8(pwd);
        }

        // The dialog is created once and reused; cancelling it cancels the task with interruption.
        if (loadingDialog == null) {
            loadingDialog = LightProgressDialog.create(this, R.string.login_activity_authenticating);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {//cancel task
                    if (authenticationTask != null) {
                        authenticationTask.cancel(true);
                    }
                }
            });
            loadingDialog.show();
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Each call creates a new task and replaces the previous reference.
        authenticationTask = new RoboAsyncTask<Boolean>(this) {
            @Override
            public Boolean call() throws Exception {
                // Any auth type other than EMAIL or FACEBOOK returns true without a network call.
                if (authType == AuthType.EMAIL) {
                    return loginWithEmail();
                } else if (authType == AuthType.FACEBOOK) {
                    return loginWithSocial();
                }
                return true;
            }

            // A non-ok HTTP response returns false; an ok one with an empty "code" shows the
            // server's message and also returns false, while a non-empty code becomes the session
            // token used to fetch the profile.
            private boolean loginWithEmail() throws Exception {
                boolean authenticatedUser = false;

                DefaultClient defaultClient = new DefaultClient(udidProvider);
                defaultClient.setCredentials(username, password);
                UserService userService = new UserService(defaultClient);

                HttpRequest httpRequest = userService.authorize(username, password);
                if (httpRequest.ok()) {
                    JSONObject jResponse = new JSONObject(httpRequest.body());
                    String code = jResponse.optString("code");
                    String message = jResponse.optString("message");

                    if (TextUtils.isEmpty(code)) {
                        Toaster.showLong(LoginActivity.this, message);
                    } else {
                        defaultClient.setSessionToken(code);

                        authenticatedUser = getProfileAndAddAccount(userService, code);
                    }
                }
                return authenticatedUser;
            }

            // Uses the session id from the web login or registration result directly as the token,
            // with no authorize call.
            private boolean loginWithSocial() throws Exception {
                DefaultClient defaultClient = new DefaultClient(udidProvider);
                defaultClient.setSessionToken(sessionId);
                defaultClient.setCredentials(username, password);
                UserService userService = new UserService(defaultClient);
                return getProfileAndAddAccount(userService, sessionId);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                loadingDialog.dismiss();
                Log.d(TAG, "Exception requesting authenticated user", e);
                if (AccountUtils.isUnauthorized(e)) {
                    onAuthenticationResult(false);
                } else {
                    ToastUtils.show(LoginActivity.this, e, R.string.connection_failed);
                }
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                loadingDialog.dismiss();
                onAuthenticationResult(authSuccess);
            }
        };
        authenticationTask.execute();
    }

    /**
     * A null profile returns false. With no username, as after a social login, the account is
     * named "social" and its password is the session id. The user is saved to preferences, and the
     * session id is recorded so the finish methods can return it.
     */
    private boolean getProfileAndAddAccount(UserService userService, String sessionId) {
        boolean saved;
        User user = userService.getProfile();
        if (user == null) {
            saved = false;
        } else {
            if (TextUtils.isEmpty(username)) {
                username = "social";
                password = sessionId;
            }
            user.setEmail(username);
            user.setPassword(password);
            PreferenceUtils.saveUser(user);

            final Account account = new Account(username, "uz.yummy.android");
            this.sessionId = sessionId;

            // A new account is created with its user data; an existing one only gets its password
            // updated.
            if (requestNewAccount) {
                addAccountExplicitly(password, account);
            } else {
                accountManager.setPassword(account, password);
            }
            saved = true;
        }
        return saved;
    }

    /**
     * Stores the password on the existing account and returns KEY_BOOLEAN_RESULT with the token;
     * "sessionTimeout" holds the current time in milliseconds when the result is built.
     */
    protected void finishConfirmCredentials(boolean result) {
        final Account account = new Account(username, "uz.yummy.android");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, sessionId);
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the account name, type, password and token to setAccountAuthenticatorResult before
     * finish, so the waiting authenticator response receives this bundle.
     */
    protected void finishLogin(String username, String password) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "uz.yummy.android");
        intent.putExtra(AccountManager.KEY_PASSWORD, password);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, sessionId);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A failure keeps the activity open and only shows a toast; the wording depends on whether a
     * new account was being added.
     */
    public void onAuthenticationResult(boolean result) {
        if (result) {
            if (!confirmCredentials) {
                finishLogin(username, password);
            } else {
                finishConfirmCredentials(true);
            }
        } else {
            if (requestNewAccount) {
                ToastUtils.show(LoginActivity.this, R.string.invalid_login_or_password);
            } else {
                ToastUtils.show(LoginActivity.this, R.string.invalid_password);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button closes the activity without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private List<String> getEmailAddresses() {
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        final List<String> addresses = new ArrayList<>(accounts.length);
        for (Account account : accounts) {
            addresses.add(account.name);
        }
        return addresses;
    }

    /**
     * Saves the token and the creation time as user data, then runs AccountLoader synchronously;
     * its exceptions are only logged, so the login still completes.
     */
    private void addAccountExplicitly(String password, Account account) {
        Bundle userData = new Bundle();
        userData.putString(AccountManager.KEY_AUTHTOKEN, sessionId);
        userData.putString("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        accountManager.addAccountExplicitly(account, password, userData);
        try {
            new AccountLoader(this).call();
        } catch (IOException ioe) {
            Log.d(TAG, "Exception loading users", ioe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A recovered or activated user already carries its credentials and session, so the
        // account is added and the login finished without a server round trip.
        if ((requestCode == Extra.REQUEST_RECOVERY || requestCode == Extra.REQUEST_ACTIVATE) && resultCode == RESULT_OK && data != null) {
            User user = (User) data.getSerializableExtra("user");
            String password = user.getPassword();
            String username = user.getEmail();
            sessionId = user.getSessionId();
            final Account account = new Account(username, "uz.yummy.android");
            addAccountExplicitly(password, account);
            finishLogin(username, password);
        } else if (requestCode == REQUEST_SOCIAL_LOGIN && resultCode == RESULT_OK && data != null) {
            sessionId = data.getStringExtra("sessionId");
            authType = AuthType.FACEBOOK;
            handleLogin(btnFb);
        } else if (requestCode == Extra.REQUEST_REGISTRATION && resultCode == RESULT_OK && data != null) {
            User user = (User) data.getSerializableExtra("user");

            if (user != null) {
                String password = user.getPassword();
                String username = user.getEmail();
                sessionId = user.getSessionId();
                final Account account = new Account(username, "uz.yummy.android");
                addAccountExplicitly(password, account);
                finishLogin(username, password);
            } else if (data.getBooleanExtra("loginWithFacebook", false)) {
                authType = AuthType.FACEBOOK;
                sessionId = data.getStringExtra("sessionId");
                handleLogin(btnFb);
            }
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from a background thread.
     */
    public void show(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(LoginActivity.this, s);
            }
        });
    }

    /**
     * run returns an empty list, so any result of call carries no users.
     */
    private static class AccountLoader extends AuthenticatedUserTask<List<User>> {

        protected AccountLoader(Context context) {
            super(context);
        }

        @Override
        protected List<User> run(Account account) throws Exception {
            return Collections.emptyList();
        }
    }

    @Override
    public void onClick(View view) {
        // Social buttons only open the web login; the actual sign-in starts when its result
        // reaches onActivityResult.
        switch (view.getId()) {
            case R.id.content:
            case R.id.imageView:
            case R.id.llConvenient:
                ApiUtils.hideKeyboard(loginText);
                break;
            case R.id.btnFb:
                authType = AuthType.FACEBOOK;
                socialWebLogin(FACEBOOK_LOGIN_URL);
                break;
            case R.id.btLogin:
                authType = AuthType.EMAIL;
                handleLogin(view);
                break;
            case R.id.btnTwitter:
                authType = AuthType.TWITTER;
                socialWebLogin(TWITTER_LOGIN_URL);
                break;
            case R.id.btnLinkedin:
                authType = AuthType.LINKEDIN;
                socialWebLogin(LINKEDIN_LOGIN_URL);
                break;
            case R.id.btnRegister:
                startActivityForResult(new Intent(this, RegistrationActivity.class), Extra.REQUEST_REGISTRATION);
                break;

        }
    }

    /**
     * Opens WebLoginActivity with the chosen login URL under "SOCIAL_LOGIN_URL"; its result
     * returns under REQUEST_SOCIAL_LOGIN, and any launch exception is printed and otherwise
     * ignored.
     */
    private void socialWebLogin(String postURL) {
        try {
            Intent intent = new Intent(this, WebLoginActivity.class);
            intent.putExtra("SOCIAL_LOGIN_URL", postURL);
            startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the overridden startActivity, so the intent is marked browsable.
     */
    public void openTerms() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        String url = "http://foodapp.example/terms-and-conditions";
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    public void openPrivacy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        String url = "http://foodapp.example/privacy-policy";
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

}
