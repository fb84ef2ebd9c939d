package uz.yummy.android.accounts;

/**
 * How the user signs in: with e-mail and password, or through a social network's sign-in page
 */
public enum AuthType {
	EMAIL, FACEBOOK, TWITTER, LINKEDIN
}
