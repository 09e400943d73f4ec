/*
 * Holds the title, subtitle, two icon views and badge of one list row, each looked up by id once
 * in the constructor.
 */
package app.compat2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import su.garrotec.R;

public final class ListItemViewHolder {
    public final ImageView badge;
    public final ImageView icon;
    public final ImageView secondaryIcon;
    public final TextView subtitle;
    public final TextView title;

    /**
     * Any view lacking a matching id leaves its field null, because findViewById returns null when
     * nothing matches.
     */
    public ListItemViewHolder(View view) {
        this.title = (TextView) view.findViewById(android.R.id.text1);
        this.subtitle = (TextView) view.findViewById(android.R.id.text2);
        this.icon = (ImageView) view.findViewById(android.R.id.icon1);
        this.secondaryIcon = (ImageView) view.findViewById(android.R.id.icon2);
        this.badge = (ImageView) view.findViewById(R.id.appcenter_badge);
    }
}
