/*
 * Renders a mixed list in one row layout. Category items become headers showing only the title and
 * container_1. Every other item is cast to Communication and shows its title, an optional
 * subtitle, and a button when its file id resolves to a Document in the repository. The button
 * reads Open or Download depending on whether DocumentManager already stores the file, and a click
 * passes the Document to the hosting CommunicationActivity. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.ui.widget.button.BaseButtonView;

public class CommunicationAdapter extends BaseListAdapter {

    LayoutInflater inflater;

    public CommunicationAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; recycled rows reuse the holder
        // from the tag, so each branch below sets visibility on every view it uses to clear state
        // left by the previous item.
        if (root == null) {
            root = inflater.inflate(R.layout.list_item_comunication, parent, false);

            holder = new ViewHolder();
            holder.title = root.findViewById(R.id.title);
            holder.subtitle = root.findViewById(R.id.subtitle);
            holder.container1 = root.findViewById(R.id.container_1);
            holder.container2 = root.findViewById(R.id.container_2);
            holder.button = root.findViewById(R.id.button);
            root.setTag(holder);
        } else {
            holder = (ViewHolder) root.getTag();
        }

        Object item = getItem(position);
        if (item instanceof Category) {
            final Category category = (Category) item;
            holder.title.setText(category.title);
            holder.subtitle.setVisibility(View.GONE);
            holder.container1.setVisibility(View.VISIBLE);
            holder.button.setVisibility(View.GONE);

        } else {

            final Communication communication = (Communication) item;
            holder.title.setText(communication.title);
            // A subtitle that is only whitespace, such as "  ", trims to length 0 and is hidden
            // like a null one.
            if (communication.subtitle != null && communication.subtitle.trim().length() > 0) {
                holder.subtitle.setText(communication.subtitle);
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            holder.container1.setVisibility(View.GONE);

            if (communication.hasFile()) {
                // Looks up the attached document by id; a null result hides the button below.
                final Document document = (Document) ValrerenContext.getInstance().getDatabaseManager().getDocumentRepository().findOneById(communication.file);
                if (document != null) {
                    holder.button.setVisibility(View.VISIBLE);

                    if (document.url != null) {
                        // Uses the same url and suffix key that ApiDownloadDocumentTask checks, so
                        // the label matches whether tapping will download or simply open.
                        if (documentManager().documentExists(document.url, document.getSuffix())) {
                            holder.button.setText(context.getString(R.string.open));
                        } else {
                            holder.button.setText(context.getString(R.string.download));
                        }
                    }
                    // The listener is replaced on every bind so a recycled button acts on this
                    // row's document.
                    holder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((CommunicationActivity) context).downloadDocument(document);
                        }
                    });
                } else {
                    holder.button.setVisibility(View.GONE);
                }
            } else {
                holder.button.setVisibility(View.GONE);
            }
        }
        return root;
    }

    private DocumentManager documentManager() {
        return valrerenContext.getDocumentManager();
    }


    private static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public View container1;
        public View container2;
        public BaseButtonView button;
    }
}
