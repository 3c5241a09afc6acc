/*
 * Renders a labelled postal address inside a vertical layout, with selected parts of the address
 * drawn in a highlight text appearance. Construction inflates the layout, finds the label and
 * field text views, and then applies the styled attributes through the public setters. Those
 * setters need both views, so they only work once the layout has been inflated. A stored Address
 * and a stored highlight set are combined in bindAddress. Changing either one re-renders the field
 * text, while changing the highlight appearance takes effect only at the next bind.
 */
package nz.co.ralbevel.outages.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.welveza.android.Logger;
import com.welveza.android.compound.StringUtils;
import com.welveza.android.compound.ViewUtils;
import com.welveza.android.text.CustomFontSpan;
import com.welveza.android.widget.ChoiceLinearLayout;
import com.welveza.android.widget.TextView;

import java.io.Serializable;


import nz.co.ralbevel.outagemanager.R;

public final class AddressView extends ChoiceLinearLayout {
    private int fieldTextAppearance;
    private String label;
    private int labelTextAppearance;
    private TextView labelView;
    private int[] fieldsToHighlight;
    private int highlightTextAppearance;
    private TextView fieldView;
    private Address address;

    public final String getLabel() {
        return this.label;
    }

    public final Address getAddress() {
        return this.address;
    }

    /**
     * Multi-line field text is flattened for single-line use, so "12 Main St\nHillcrest" becomes
     * "12 Main St, Hillcrest"; blank text yields an empty string rather than null.
     */
    public final String getAddressString() {
        String string = this.fieldView.getString();
        if (StringUtils.isBlank(string)) {
            return "";
        }
        return string.replaceAll("\n", ", ");
    }

    public final int[] getFieldsToHighlight() {
        return this.fieldsToHighlight;
    }

    public final int getLabelTextAppearance() {
        return this.labelTextAppearance;
    }

    public final int getFieldTextAppearance() {
        return this.fieldTextAppearance;
    }

    public final int getHighlightTextAppearance() {
        return this.highlightTextAppearance;
    }

    /**
     * A blank label hides the label view and leaves its previous text in place.
     * Any other label shows it again.
     */
    public final void setLabel(String label) {
        this.label = label;
        if (StringUtils.isBlank(label)) {
            ViewUtils.setVisibility(View.GONE, new View[]{this.labelView});
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, new View[]{this.labelView});
        this.labelView.setText(label);
    }

    public final void setAddress(Address address) {
        this.address = address;
        bindAddress(address, this.fieldsToHighlight);
    }

    /**
     * Sets plain text without spans and leaves the stored Address untouched, so getAddress still
     * returns the earlier object and a later setFieldsToHighlight rebinds that object over this
     * text.
     */
    public final void setAddress(String address) {
        if (StringUtils.isBlank(address)) {
            ViewUtils.setVisibility(View.GONE, new View[]{this.fieldView});
        } else {
            ViewUtils.setVisibility(View.VISIBLE, new View[]{this.fieldView});
            this.fieldView.setText(address);
        }
    }

    /**
     * Re-renders the current Address at once with the new keys; with no Address stored,
     * bindAddress just hides the field view.
     */
    public final void setFieldsToHighlight(int... fieldsToHighlight) {
        this.fieldsToHighlight = fieldsToHighlight;
        bindAddress(this.address, fieldsToHighlight);
    }

    public final void setLabelTextAppearance(int labelTextAppearance) {
        this.labelTextAppearance = labelTextAppearance;
        this.labelView.setTextAppearance(getContext(), labelTextAppearance);
    }

    public final void setFieldTextAppearance(int fieldTextAppearance) {
        this.fieldTextAppearance = fieldTextAppearance;
        this.fieldView.setTextAppearance(getContext(), fieldTextAppearance);
    }

    /**
     * Only stored here; existing spans keep their old appearance until setAddress or
     * setFieldsToHighlight calls bindAddress again.
     */
    public final void setHighlightTextAppearance(int highlightTextAppearance) {
        this.highlightTextAppearance = highlightTextAppearance;
    }

    // Always vertical, whatever orientation is requested
    @Override
    public final void setOrientation(int orientation) {
        super.setOrientation(VERTICAL);
    }

    public AddressView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by every constructor, so all construction paths get the same children and defaults.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            // Must come first: the setters below call into labelView and fieldView, which exist
            // only after inflation.
            inflate(context, R.layout.widget_address_view, this);
            this.fieldView = (TextView) findViewById(R.id.addressView_field);
            this.labelView = (TextView) findViewById(R.id.addressView_label);
            setOrientation(VERTICAL);
            // Attribute indexes follow R.styleable.AddressView: 2 is the label, 3 the label
            // appearance, 0 the field appearance, 1 the highlight appearance.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AddressView, defStyleAttr, defStyleRes);
            String label = ta.getString(R.styleable.AddressView_label);
            // Each appearance falls back to a bundled style when the attribute is absent, so the
            // three appearance fields always hold a resource id after init.
            int labelTextAppearance = ta.getResourceId(R.styleable.AddressView_labelTextAppearance, R.style.AddressTextAppearance_Label);
            int fieldTextAppearance = ta.getResourceId(R.styleable.AddressView_fieldTextAppearance, R.style.AddressTextAppearance_Field);
            int highlightTextAppearance = ta.getResourceId(R.styleable.AddressView_highlightTextAppearance, R.style.AddressTextAppearance_Field_Highlight);
            // The array is released before the setters run, since they only need the values
            // already read.
            ta.recycle();
            // A missing label attribute gives null, which setLabel treats as blank and hides the
            // label view.
            setLabel(label);
            setLabelTextAppearance(labelTextAppearance);
            setFieldTextAppearance(fieldTextAppearance);
            setHighlightTextAppearance(highlightTextAppearance);
        } catch (Exception e) {
            AddressView.class.getName();
            Logger.errorDetail("Unable to init AddressView");
        }
    }

    /**
     * A null Address hides the field view and returns early, which makes clearing the address the
     * same as hiding it.
     */
    private void bindAddress(Address address, int... fieldsToHighlight) {
        if (address == null) {
            ViewUtils.setVisibility(View.GONE, new View[]{this.fieldView});
            return;
        }
        ViewUtils.setVisibility(View.VISIBLE, new View[]{this.fieldView});
        // With no keys given, key 2 is highlighted; in the map filled below that key holds the
        // suburb.
        if (fieldsToHighlight == null) {
            fieldsToHighlight = new int[]{2};
        }
        // The displayed text is the comma-joined form from toString, and highlights are applied by
        // finding each field's text within it.
        SpannableStringBuilder builder = new SpannableStringBuilder(address.toString());
        // The key map is filled only when it is empty, so it is built once per Address; later
        // edits to line1 and the other fields do not update it. Keys 0 to 5 follow the order
        // line1, line2, suburb, city, region, postcode, and blank parts are skipped.
        if (address.fields.size() == 0) {
            Address.putIfPresent(address.fields, 0, address.line1);
            Address.putIfPresent(address.fields, 1, address.line2);
            Address.putIfPresent(address.fields, 2, address.suburb);
            Address.putIfPresent(address.fields, 3, address.city);
            Address.putIfPresent(address.fields, 4, address.region);
            Address.putIfPresent(address.fields, 5, address.postcode);
        }
        SparseArray<String> fields = address.fields;
        // For an address with line1 "12 Main St" and suburb "Hillcrest" and the default keys,
        // fields.get(2) is "Hillcrest", and that run of the text gets a CustomFontSpan built from
        // highlightTextAppearance. A key whose part was blank has no entry, so get returns null
        // for it.
        for (int field : fieldsToHighlight) {
            StringUtils.highlight(builder, fields.get(field), false, new CustomFontSpan(this.highlightTextAppearance));
        }
        this.fieldView.setText(builder);
    }

    /**
     * Holds the six address parts plus a lookup from the fixed keys 0 to 5 to the non-blank parts.
     * That lookup is filled by AddressView when the address is first bound.
     */
    static final class Address implements Serializable {
        /**
         * Left out of equals and hashCode, so two addresses with the same parts are equal whether
         * or not either map has been filled yet.
         */
        SparseArray<String> fields;
        String line1;
        String line2;
        String suburb;
        String city;
        String region;
        String postcode;

        @Override
        public final String toString() {
            return StringUtils.join(",", this.line1, this.line2, this.suburb, this.city, this.region, this.postcode);
        }

        @Override
        public final boolean equals(Object o) {
            // Compares the six parts in order with null-aware equality: two null parts match, and
            // a null part never matches a non-null one. It stops at the first difference and
            // requires the exact same class.
            if (this != o) {
                if (o != null && getClass() == o.getClass()) {
                    if (this.line1 != null ? !this.line1.equals(((AddressView.Address) o).line1) : ((AddressView.Address) o).line1 != null) {
                        return false;
                    } else {
                        if (this.line2 != null ? !this.line2.equals(((AddressView.Address) o).line2) : ((AddressView.Address) o).line2 != null) {
                            return false;
                        } else {
                            if (this.suburb != null ? !this.suburb.equals(((AddressView.Address) o).suburb) : ((AddressView.Address) o).suburb != null) {
                                return false;
                            } else {
                                if (this.city != null ? !this.city.equals(((AddressView.Address) o).city) : ((AddressView.Address) o).city != null) {
                                    return false;
                                } else {
                                    if (this.region != null ? !this.region.equals(((AddressView.Address) o).region) : ((AddressView.Address) o).region != null) {
                                        return false;
                                    } else {
                                        return this.postcode != null ? this.postcode.equals(((AddressView.Address) o).postcode) : ((AddressView.Address) o).postcode == null;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            // Folds the same six parts used by equals into a base-31 polynomial, with 0 for a null
            // part, so equal addresses always produce equal hashes.
            int result = this.line1 != null ? this.line1.hashCode() : 0;
            result = 31 * result + (this.line2 != null ? this.line2.hashCode() : 0);
            result = 31 * result + (this.suburb != null ? this.suburb.hashCode() : 0);
            result = 31 * result + (this.city != null ? this.city.hashCode() : 0);
            result = 31 * result + (this.region != null ? this.region.hashCode() : 0);
            result = 31 * result + (this.postcode != null ? this.postcode.hashCode() : 0);
            return result;
        }

        /**
         * Blank parts are left out of the map, so looking them up later gives null instead of an
         * empty or whitespace string.
         */
        static void putIfPresent(SparseArray<String> sparseArray, int key, String value) {
            if (!StringUtils.isBlank(value)) {
                sparseArray.put(key, value);
            }
        }
    }
}
