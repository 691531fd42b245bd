/*
 * Supplies every text the SDK's screens show, each as a public method returning a fixed English
 * string. The class and its methods are public and non-final, so a subclass can override single
 * texts and keep the rest. Layouts, tasks and dialogs read them through UiStringsProvider.get()
 * when they build views or report results.
 */
package com.lorralix.android.transcommusdk;

/**
 * The texts of the SDK's screens, dialogs and messages.
 */
public class UiStrings {

    // 進行中のダイアログ
    public String loadingTitle() { return "Loading"; }
    public String loadingMessage() { return "Loading the application's languages..."; }
    public String loadingTranslationsMessage() { return "Loading the texts to translate..."; }
    public String loggingInTitle() { return "Logging in"; }
    public String loggingInMessage() { return "Checking your user name and password..."; }
    public String creatingAccountTitle() { return "Creating account"; }
    public String creatingAccountMessage() { return "Creating your account..."; }
    public String submittingTitle() { return "Submitting"; }
    public String submittingMessage() { return "Sending your translation..."; }

    // メッセージ
    public String loggedInAsLabel() { return "Logged in as"; }
    public String noLanguagesMessage() { return "This application has no languages to translate from or into."; }
    public String loginPrompt() { return "Log in to translate, or skip and look around."; }
    public String loginRequiredPrompt() { return "Log in to translate this application."; }
    public String loginToSubmitPrompt() { return "Log in to submit your translation."; }
    /**
     * These error texts name limits but check nothing; the numbers live only in the wording.
     */
    public String usernameLengthError() { return "The user name must be 5 to 20 characters long."; }
    public String usernameCharactersError() { return "The user name may hold only letters and digits."; }
    public String passwordLengthError() { return "The password must be 5 to 50 characters long."; }
    public String passwordMismatchError() { return "The two passwords differ."; }
    public String emailLengthError() { return "The e-mail address may be at most 50 characters long."; }
    public String noContextText() { return "No context given"; }
    public String infoMessage() { return "Step through the texts with Previous and Next, write your translation and, if it helps, a note on its context, then submit it. The buttons below show the translations of others and your own."; }
    public String wrappedToFirstMessage() { return "Back at the first text"; }
    public String wrappedToLastMessage() { return "Back at the last text"; }
    /**
     * InitTask shows this as a toast before closing the entry screen, and LoadTask does the same
     * before finishing the translation screen.
     */
    public String connectionErrorMessage() { return "The translation server could not be reached."; }
    public String loginFailedMessage() { return "Wrong user name or password."; }
    public String createAccountFailedMessage() { return "The account could not be created; the user name may be taken."; }
    /**
     * LoadTask shows this when getItems returns an empty array.
     */
    public String noItemsMessage() { return "There is nothing to translate in these languages."; }
    public String submitFailedMessage() { return "The translation could not be submitted."; }

    // ボタンと入力欄
    public String okButton() { return "OK"; }
    /**
     * Label of the entry screen's start button, id 5.
     */
    public String translateButton() { return "Translate"; }
    public String logoutButton() { return "Log out"; }
    /**
     * Labels both the login screen's button and the translation screen's login button.
     */
    public String loginButton() { return "Log in"; }
    /**
     * Shared by the login screen's create account button and the sign-up form's submit button, so
     * a change shows in both.
     */
    public String registerButton() { return "Create account"; }
    public String skipButton() { return "Skip"; }
    /**
     * previousButton and nextButton label both the translation screen and the translations dialog.
     */
    public String previousButton() { return "Previous"; }
    public String nextButton() { return "Next"; }
    public String infoButton() { return "Help"; }
    public String submitButton() { return "Submit"; }
    public String ownTranslationsButton() { return "My translations"; }
    public String otherTranslationsButton() { return "Translations of others"; }
    /**
     * userNameHint and passwordHint serve both the login screen and the sign-up form.
     */
    public String userNameHint() { return "User name"; }
    public String passwordHint() { return "Password"; }
    public String confirmPasswordHint() { return "Password again"; }
    public String emailHint() { return "E-mail"; }
    public String firstNameHint() { return "First name"; }
    public String lastNameHint() { return "Last name"; }
    public String translationHint() { return "Your translation"; }
    public String contextHint() { return "Note on the context (optional)"; }
}
