/*
 * Shows an about text as HTML in a TextView, using a Spanish version when the device's default
 * language is "es" and English otherwise, and then fades the whole inflated view in. onCreateView
 * first asks MainActivity to show its ad banner, then inflates the layout into rootView and fills
 * in the text. onViewCreated then calls showView, which depends on that earlier step having set
 * rootView.
 */
package co.draretix.jesus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.text.HtmlCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class PrivacyFragment extends Fragment {

    LinearLayout privacy;
    View rootView;
    Context context;
    RelativeLayout aboutGroup;
    TextView privacyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get context to display toast from within fragment
        context = getActivity().getApplicationContext();

        // Show AD
        ((MainActivity) getActivity()).addAd();

        rootView = inflater.inflate(R.layout.privacy_policy, container, false);

        //Here, fill up the privacy policy
        privacyText = rootView.findViewById(R.id.privacy_text);

        // getLanguage returns only the language code, so any Spanish locale such as es-MX or es-ES
        // matches here; every other language gets the English text.
        if("es".equals(Locale.getDefault().getLanguage())) {
            // In legacy mode the HTML parser treats the "\n" characters as plain whitespace, so
            // the visible line breaks come from the tags and not from the source line endings.
            privacyText.setText(HtmlCompat.fromHtml("<b>Sobre mí</b><br/><br/> Como tu amigo móvil y espiritual, puedo\n" +
                    "Nunca dejes tu lado. Estas son las características de Jesús Movil: \n" +
                    "<ul>" +
                    "<li> &#10228; <b> Orar </b>: siempre estoy aquí si necesitas enviarme un mensaje. </li>\n" +
                    "<li> &#10228;<b> Pan diario </b>: recibirás una notificación diaria para comenzar tu día. </li>\n" +
                    "<li> &#10228 <b> Nuevo Testamento </b>: puedes leer y estudiar la historia de Jesús desde cualquier lugar. </li>\n" +
                    "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            privacyText.setText(HtmlCompat.fromHtml("<b>About Me</b><br/>" +
                    "As your mobile and spiritual friend, may I never leave your side. Here are the features of Mobile Jesus:\n" +
                    "<ul><li>&#10228; <b>Pray</b> - I'm always here if you need to message me.</li>\n" +
                    "<li>&#10228; <b>Daily Bread</b> - You'll receive a daily notification to start your day.</li>\n" +
                    "<li>&#10228; <b>New Testament</b> - You can read and study the story of Jesus from anywhere.</li>\n" +
                    "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        }


        return rootView;
    }

    /**
     * Runs after onCreateView has returned, so rootView is already set when showView reads it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showView();
    }

    /**
     * Alpha starts at 0 and the animation fades the view in to 1.0 over 777 ms. Passing a null
     * listener clears any listener left on the view's animator from an earlier run.
     */
    public void showView()
    {
        final View myView = rootView;
        myView.setVisibility(View.GONE);
        myView.setAlpha(0.0f);
        myView.setVisibility(View.VISIBLE);
        myView.animate()
                .alpha(1.0f)
                .setDuration(777)
                .setListener(null);
    }


}
