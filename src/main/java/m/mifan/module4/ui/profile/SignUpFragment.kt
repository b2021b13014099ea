/*
 * Collects an email and two password entries and submits them through the activity-scoped
 * SignViewModel. The sign-up button starts dimmed and disabled. One shared TextWatcher
 * re-evaluates the button whenever any of the three fields changes. A click first checks that both
 * passwords match, then disables the button and calls signUp. Its callback either shows a failure
 * toast or clears the fields, and then re-enables the button.
 */
package m.mifan.module4.ui.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import m.mifan.module4.R

/**
 * A simple [Fragment] subclass.
 */
class SignUpFragment : Fragment() {

    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * get the same SignViewModel instance; lazy defers the lookup until first use, after the
     * fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SignViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_c4g_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Alpha 0.5 marks the disabled state; the watcher and the signUp callback always change
        // alpha together with isEnabled, between 0.5 and 1.0.
        requireView().findViewById<Button>(R.id.buttonSignUp).apply {
            isEnabled = false
            alpha = 0.5f
        }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The button is enabled only when all three fields are non-empty; for example email
            // "a@b", password "x" and an empty confirmation gives false. The content itself is not
            // checked here.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<Button>(R.id.buttonSignUp).run {
                    val enabled = requireView().findViewById<EditText>(R.id.editTextEmail).length() > 0 &&
                            requireView().findViewById<EditText>(R.id.editTextPassword).length() > 0 &&
                            requireView().findViewById<EditText>(R.id.editTextPassword2).length() > 0
                    isEnabled = enabled
                    alpha = if (enabled) 1.0f else 0.5f
                }
            }
        }
        requireView().findViewById<EditText>(R.id.editTextEmail).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.editTextPassword).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.editTextPassword2).addTextChangedListener(watcher)
        requireView().findViewById<Button>(R.id.buttonSignUp).setOnClickListener {
            // On a mismatch the toast is shown and the button is left enabled, so the user can
            // correct the entry and press again.
            if (requireView().findViewById<EditText>(R.id.editTextPassword).text.toString() !=
                requireView().findViewById<EditText>(R.id.editTextPassword2).text.toString()
            ) {
                Toast.makeText(requireContext(), R.string.inconsistent_passwords, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button stays disabled for the whole request; only the callback below turns it
            // back on.
            it.isEnabled = false
            it.alpha = 0.5f
            viewModel.signUp(
                requireView().findViewById<EditText>(R.id.editTextEmail).text.toString(),
                requireView().findViewById<EditText>(R.id.editTextPassword).text.toString()
            ) {
                // Here it is the Boolean reported by signUp: false for an unsuccessful response,
                // and also false from the block passed to on.
                if (!it) {
                    Toast.makeText(requireContext(), R.string.tips_no_success, Toast.LENGTH_SHORT).show()
                } else {
                    requireView().findViewById<EditText>(R.id.editTextEmail).setText("")
                    requireView().findViewById<EditText>(R.id.editTextPassword).setText("")
                    requireView().findViewById<EditText>(R.id.editTextPassword2).setText("")
                }
                // Runs after both outcomes, so a failed attempt can be retried without editing a
                // field.
                requireView().findViewById<Button>(R.id.buttonSignUp).run {
                    isEnabled = true
                    alpha = 1.0f
                }
            }
        }
    }
}
