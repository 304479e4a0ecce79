/*
 * Backs an editable list of accessory rows, each a map of name, purchase date and Base64 image
 * under Extras keys in accessoriesList. addATractor appends empty rows and each row's cross icon
 * removes its own. Month-year picks reach the map through setDate and chosen images through
 * addImageToList. Typed names are copied back by a TextWatcher as the user types, and
 * onViewDetachedFromWindow copies back name and image. The AddTractorFragment in mainContainer is
 * told about deletions, asked for camera permission and handed the finished list.
 */
package com.beltatix.customer.adapters;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.fragments.AddTractorFragment;
import com.beltatix.customer.models.AddTractorModel;
import com.beltatix.customer.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AddTractorsAdapter extends RecyclerView.Adapter<AddTractorsAdapter.AddTractorHolder> {


    // #Level -> Declaring variables.
    Context ctx;
    Utilities utils;
    ArrayList<AddTractorModel> items;
    /**
     * isAddingImageToList stops onViewDetachedFromWindow from writing a holder's cached image over
     * a newer one; isCrossClicked makes the first detach after a deletion skip its name
     * write-back, since the holder's position may then point at a shifted row.
     */
    boolean isAddingImageToList, isCrossClicked;
    FragmentManager fm;
    private Fragment frag = null;
    ArrayList<HashMap<String, String>> accessoriesList;
    /**
     * When set, binding saves each row as it goes and the last row hands the list to the fragment.
     */
    boolean isNoityBySubmitButton;

    public AddTractorsAdapter(Context context) {

        this.ctx = context;
        this.utils = Utilities.getInstance(ctx);
        this.items = new ArrayList<>();
        // The context must be a BaseCompatActivity or the cast throws; its fragment manager is
        // used to reach the fragment.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        accessoriesList = new ArrayList<>();
    }

    // #Level -> Inflating a layout.
    @Override
    public AddTractorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        this.ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_tractor_row, parent, false);
        return new AddTractorHolder(view);
    }

    //#Level -> Binding a row to its accessory entry.
    public void onBindViewHolder(final AddTractorHolder holder, final int position) {


        // Each row's fields come from its map in accessoriesList.
        holder.etEnterName.setText(accessoriesList.get(position).get(Extras.AccessoryName.name()));
        // An empty date is shown as is; otherwise it is converted from the DATE_ACCESSORY format
        // to MONTH_YEAR.
        if (utils.isEmptyString(accessoriesList.get(position).get(Extras.PurchaseDate.name())))
            holder.txtPurchaseDate.setText(accessoriesList.get(position).get(Extras.PurchaseDate.name()));
        else
            holder.txtPurchaseDate.setText(utils.formatDate(accessoriesList.get(position).get(Extras.PurchaseDate.name()),
                    ctx.getString(R.string.DATE_ACCESSORY),
                    ctx.getString(R.string.MONTH_YEAR)));

        holder.base64OFImage = accessoriesList.get(position).get(Extras.ImageBase64.name());

        // A stored Base64 image replaces the placeholder and hides the hint; binding such a row
        // also clears isAddingImageToList.
        if (!holder.base64OFImage.equalsIgnoreCase("")) {
            holder.tvClickTo.setVisibility(View.GONE);
            holder.ivImage.setImageBitmap(utils.decodeBase64(holder.base64OFImage));
            isAddingImageToList = false;
        } else {
            holder.tvClickTo.setVisibility(View.VISIBLE);
            holder.ivImage.setImageResource(R.drawable.ic_add_accessory_placeholder);
        }

        // Saved so onViewDetachedFromWindow knows which map to update.
        holder.position = position;

        holder.ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order matters here: the map is removed at the holder's current adapter position,
                // the fragment gets the new size with the flag's previous value, then
                // isCrossClicked is set before the full rebind.
                isAddingImageToList = true;

                accessoriesList.remove(holder.getAdapterPosition());
                frag = fm.findFragmentById(R.id.mainContainer);
                if (frag instanceof AddTractorFragment)
                    ((AddTractorFragment)frag).sizeAfterDeletionOFItem(accessoriesList.size(), isCrossClicked);
                isCrossClicked = true;
                notifyDataSetChanged();

                utils.showSnackBar(ctx, ctx.getString(R.string.ACCESSORY_HAVE_BEEN_REMOVED), false);
            }
        });


        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without camera permission only the request is made; the row position goes to the
                // fragment only when the chooser is shown.
                frag = fm.findFragmentById(R.id.mainContainer);
                if (frag instanceof AddTractorFragment) {
                    if (((AddTractorFragment)frag).checkCameraPermission()) {
                        utils.showAlertForChooseImageOptions(ctx, false, false, true);
                        ((AddTractorFragment)frag).setRecyclerViewPosition(holder.getAdapterPosition());
                    }
                    else
                        ((AddTractorFragment)frag).askCameraPermission();
                }
            }
        });

        String tDate = holder.txtPurchaseDate.getText().toString().trim();

        holder.txtPurchaseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMonthYearPicker(ctx, holder.txtPurchaseDate, holder.getAdapterPosition());
            }
        });

        // Calling the detach hook directly copies this row's typed name and image into its map.
        if (isNoityBySubmitButton) {
            onViewDetachedFromWindow(holder);
        }

        //#Level -> Once the last row has been saved, hand the list to the fragment.
        if (isNoityBySubmitButton && position == accessoriesList.size() - 1) {
            frag = fm.findFragmentById(R.id.mainContainer);
            if (frag instanceof AddTractorFragment)
                ((AddTractorFragment)frag).notifiedDataSetChanged(accessoriesList);
            isNoityBySubmitButton = false;
        }

    }

    /**
     * Stores the date as yyyy-MM-dd, padding month and day below 10 with a zero, so month 3 and
     * day 1 give 03 and 01. month must already be 1-based; the picker callback adds one to its
     * 0-based month.
     */
    public void setDate(int year, int month, int day, int position) {
        HashMap<String, String> date = accessoriesList.get(position);
        String d = year + "-" + (month<10 ? "0"+String.valueOf(month) : month)+ "-" +(day<10 ? "0"+String.valueOf(day) : day);
        date.put(Extras.PurchaseDate.name(), d);
        accessoriesList.set(position, date);
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return accessoriesList.size();
    }


    @Override
    public void onViewDetachedFromWindow(AddTractorHolder holder) {

        super.onViewDetachedFromWindow(holder);


        // Writes the typed name back into the row's map unless a deletion just happened, in which
        // case it only clears isCrossClicked.
        if (!isCrossClicked) {

            HashMap<String, String> enterName = accessoriesList.get(holder.position);
            enterName.put(Extras.AccessoryName.name(), holder.etEnterName.getText().toString());
            accessoriesList.set(holder.position, enterName);

        } else
            isCrossClicked = false;

        // The holder's cached image is written back only when no image add or deletion is pending,
        // so it cannot overwrite a newly chosen one.
        if (!isAddingImageToList) {
            HashMap<String, String> imageArray = accessoriesList.get(holder.position);
            imageArray.put(Extras.ImageBase64.name(), holder.base64OFImage);
            accessoriesList.set(holder.position, imageArray);
        }

    }

    //#Level -> Returns the accessories entered so far.
    public ArrayList<HashMap<String, String>> getAccesoriesArray() {

        return accessoriesList;
    }

    //#Level -> Appends an empty accessory row.
    public void addATractor(AddTractorModel model) {
        // Each new row starts with all three keys set to empty strings; onBindViewHolder relies on
        // this, since it calls equalsIgnoreCase on the image value.
        HashMap<String, String> accesoryTractorArray = new HashMap<>();
        accesoryTractorArray.put(Extras.AccessoryName.name(), "");
        accesoryTractorArray.put(Extras.PurchaseDate.name(), "");
        accesoryTractorArray.put(Extras.ImageBase64.name(), "");

        accessoriesList.add(accesoryTractorArray);

        notifyDataSetChanged();
    }


    //#Level - For Adding the image to the particular position.
    public void addImageToList(String url, int position) {
        // Stores the image string and sets isAddingImageToList so the detaches during the rebind
        // do not replace it with a holder's older copy.
        HashMap<String, String> imageArray = accessoriesList.get(position);
        imageArray.put(Extras.ImageBase64.name(), url);
        accessoriesList.set(position, imageArray);
        isAddingImageToList = true;
        notifyDataSetChanged();
    }



    //#Level -> Rebinds all rows and hands the saved list to the fragment.
    public void getAccessoriesList() {
        // notifyDataSetChanged only schedules the rebind, so the fragment gets the list as it
        // stands now, before the rows are rebound.
        notifyDataSetChanged();
        frag = fm.findFragmentById(R.id.mainContainer);
        if (frag instanceof AddTractorFragment)
            ((AddTractorFragment)frag).notifiedDataSetChanged(accessoriesList);
    }

    //#Level -> This will return the number of available rows.
    public int getAccessoryListSize() {

        return accessoriesList.size();
    }

    class AddTractorHolder extends RecyclerView.ViewHolder {


        // #Level -> Declaring variables.
        EditText etEnterName;
        TextView txtPurchaseDate, tvClickTo;
        ImageView ivCross, ivImage;


        /**
         * Starts empty and is refreshed from the row's map on every bind.
         */
        String base64OFImage = "";
        int position;


        public AddTractorHolder(View v) {
            super(v);

            etEnterName = (EditText) v.findViewById(R.id.etEnterName);
            txtPurchaseDate = (TextView) v.findViewById(R.id.txtPurchaseDate);
            ivCross = (ImageView) v.findViewById(R.id.ivCross);
            tvClickTo = (TextView) v.findViewById(R.id.tvClickToAddRow);
            ivImage = (ImageView) v.findViewById(R.id.ivTractorImage);

            etEnterName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The check skips writes while the holder is unbound or after a removal has
                    // shrunk the list below its position.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && pos < accessoriesList.size())
                        accessoriesList.get(pos).put(Extras.AccessoryName.name(), s.toString());
                }
            });
        }

    }

    /**
     * Opens a month-year picker seeded from the text in tv, parsed with the MONTH_YEAR format;
     * empty or unparsable text leaves it at today. The day starts at 1 and its column is hidden,
     * so only month and year are chosen.
     */
    private void openMonthYearPicker(final Context context, final TextView tv, final int position) {
        final Calendar c = Calendar.getInstance();
        if (!utils.isEmptyString(tv.getText().toString().trim()))
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.MONTH_YEAR), Locale.US);
                Date d = sdf.parse(tv.getText().toString().trim());
                c.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }


        DatePickerDialog pickerDialog = new DatePickerDialog(context,
                AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        setDate(i,i1+1,i2, position);

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // hide the day column so only month and year can be picked
                DatePicker datePicker = getDatePicker();
                // The day column is looked up by the platform's view id named day.
                int dayId = context.getResources().getIdentifier
                        ("day", "id", "android");
                datePicker.findViewById(dayId).setVisibility(View.GONE);

            }
        };
        pickerDialog.setTitle(context.getString(R.string.select_date));
        // The maximum date is now, so future months cannot be picked.
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        pickerDialog.show();
    }


}
