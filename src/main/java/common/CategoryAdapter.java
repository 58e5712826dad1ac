/*
 * RecyclerView adapter that binds Category objects to item_category rows. It keeps the caller's
 * list as given and reports clicks and focus gains through the two Kotlin function callbacks.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvefen.Category;
import com.lanvefen.mobile1.R;
import java.util.List;
import kotlin.jvm.functions.Function1;

/** Live category rows; a click hands the category to onClick, and a row taking focus to onFocus (may be null). */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    /**
     * Held by reference, not copied; the caller must notify the adapter after changing it.
     */
    public final List<Category> categories;
    /**
     * Called on every click without a null check, so it must be supplied.
     */
    public final Function1<? super Category, ?> onClick;
    public final Function1<? super Category, ?> onFocus;

    public CategoryAdapter(List<Category> categories, Function1<? super Category, ?> onClick, Function1<? super Category, ?> onFocus) {
        this.categories = categories;
        this.onClick = onClick;
        this.onFocus = onFocus;
    }

    /** One category row. */
    public static final class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.row_category_name);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.categories.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = this.categories.get(position);
        holder.name.setText(category.getCategoryName());
        // Listeners are set again on every bind because holders are recycled; each closure
        // captures the category of this bind, not of the row's earlier contents.
        holder.itemView.setOnClickListener(v -> this.onClick.invoke(category));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Only focus gains are reported, and a null onFocus simply drops them.
            if (hasFocus && this.onFocus != null) {
                this.onFocus.invoke(category);
            }
        });
    }
}
