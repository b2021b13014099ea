/*
 * Edits or deletes one device entry. The fields are filled from item, the toolbar save action
 * sends the edited name and default flag through the shared view model, and the remove button asks
 * the view model to delete by deviceId. item must be set before the view is created so the fields
 * can be prefilled, and both actions do nothing when item is null. Each callback pops the back
 * stack on success and shows the returned message as a toast on failure.
 */
package m.mifan.module4.ui.dvlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import kotlin.LazyThreadSafetyMode

import m.mifan.module4.R

class DvModifyFragment : Fragment() {
    var item: DvItem? = null
    /**
     * The view model is scoped to the activity, so other screens in that activity get the same
     * instance. NONE skips locking because the view model is only read from UI callbacks.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(requireActivity()).get(DvListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_c4g_dv_modify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local copy lets the nullable var be smart-cast after the null check.
        val item = item
        if (item != null) {
            requireView().findViewById<EditText>(R.id.editTextDvId).setText(item.name)
            requireView().findViewById<Switch>(R.id.switchDefaultDv).isChecked = item.default
        }

        requireView().findViewById<EditText>(R.id.editTextDvId).setOnClickListener {
            it.requestFocus()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_c4g_save)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_save) {
                onMenuSaveClick()
            }
            // Returning false reports the menu click as not consumed.
            false
        }

        requireView().findViewById<Button>(R.id.buttonRemoveDv).setOnClickListener {
            dvRemove()
        }
    }

    private fun dvRemove() {
        val item = item ?: return
        viewModel.dvRemove(item.deviceId) {
            // A failure with an empty message falls through and still pops the screen, just as a
            // success does.
            if (!it.success() && it.message.isNotEmpty()) {
                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                return@dvRemove
            }
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun onMenuSaveClick() {
        val name = requireView().findViewById<EditText>(R.id.editTextDvId).text.toString()
        // An empty name cancels the save without any feedback.
        if (name.isEmpty()) {
            return
        }
        val item = item ?: return
        val deviceId = item.deviceId
        val default = requireView().findViewById<Switch>(R.id.switchDefaultDv).isChecked
        viewModel.dvModify(name, deviceId, default) {
            if (it.success()) {
                activity?.supportFragmentManager?.popBackStack()
            } else {
                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
