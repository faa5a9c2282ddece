/*
 * Shows a single-choice list of Chromecast devices and reports the one the user taps. The Builder
 * stores the device list as a Serializable fragment argument. onCreateDialog reads the list back
 * and fills an adapter with each device's title, in list order, and a tap on row i hands
 * devices.get(i) to the listener. onAttach must first find that listener on the host activity or,
 * failing that, on the target fragment.
 */
package ru.welsavia.channelone.tv1player.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import ru.welsavia.channelone.tv1player.cast.ChromeCastDeviceViewModel;

public class SelectChromeCastDeviceDialogFragment extends DialogFragment {

    private static final String ARG_DEVICES_LIST = "devices_list";

    private DialogActionsListener mButtonClickListener;

    public static class Builder {
        private ArrayList<ChromeCastDeviceViewModel> mDevicesList;

        public Builder devices(ArrayList<ChromeCastDeviceViewModel> mDevicesList) {
            this.mDevicesList = mDevicesList;
            return this;
        }

        public SelectChromeCastDeviceDialogFragment build() {
            SelectChromeCastDeviceDialogFragment dialog = new SelectChromeCastDeviceDialogFragment();
            Bundle args = new Bundle();
            // Keeping the list in the arguments Bundle rather than in a field lets it come back
            // when the system recreates the fragment.
            args.putSerializable(ARG_DEVICES_LIST, mDevicesList);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public interface DialogActionsListener {
        void onItemClick(ChromeCastDeviceViewModel device);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked before the target fragment, so the activity wins when both
        // implement the interface; when neither does, attaching fails with IllegalStateException.
        if (getActivity() instanceof DialogActionsListener) {
            mButtonClickListener = (DialogActionsListener) context;
        } else if (getTargetFragment() instanceof DialogActionsListener) {
            mButtonClickListener = (DialogActionsListener) getTargetFragment();
        } else {
            throw new IllegalStateException("Activity or target fragment must implements OnDialogButtonClickListener!");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayList<ChromeCastDeviceViewModel> devices = (ArrayList<ChromeCastDeviceViewModel>) getArguments().getSerializable(ARG_DEVICES_LIST);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_singlechoice);

        // Rows are added in list order, which lets the click handler below map row index i
        // straight back to devices.get(i).
        for (ChromeCastDeviceViewModel device : devices) {
            arrayAdapter.add(device.title);
        }

        builder.setAdapter(arrayAdapter, (dialog, i) -> mButtonClickListener.onItemClick(devices.get(i)));

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
