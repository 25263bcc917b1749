/*
 * Feeds a RecyclerView from one untyped list that mixes InterestCard rows, CardHeader titles and
 * CardShowMore rows, choosing each row layout from the item's exact class. Card rows show a photo,
 * a lock until the card has been shown, a D-day label and a summary line that depends on the
 * logged-in user's gender. Taps on cards and on the more row go to an
 * ICardListFunctionClickListener, and a more row removes itself before reporting its card type and
 * former position. The adapter also keeps one page counter per card type for its caller, and most
 * of its list edits send fine-grained change notices.
 */
package function.tournament.fragment;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.InterestCard;
import data.User;

import fragment.BaseFragment;

import java.util.ArrayList;

import util.ImageHelper;
import util.LogInHelper;
import util.SquareImageView;

public class FavoriteCardListAdapter extends RecyclerView.Adapter  {
    public static final int DEFAULT_SHOW_CARD_COUNT = 6;

    /**
     * Holds InterestCard, CardHeader and CardShowMore objects; getItemViewType matches exact
     * classes, so a subclass of any of them maps to view type 0.
     */
    public final ArrayList<Object> itemList = new ArrayList<>();



    /**
     * Page counters kept per card type: ILIKE uses likeYouPage and LIKEME uses likeMePage. Binding
     * never reads them.
     */
    private int likeYouPage = 0;
    private int likeMePage = 0;

    public BaseFragment mFragment;

    public interface ICardListFunctionClickListener {
        void onClick(InterestCard interestCard);

        void onMore(FavoriteCardListFragment.CARD_TYPE card_type, int position);
    }

    ICardListFunctionClickListener FunctionClickListener;

    public void setICardListFunctionClickListener(ICardListFunctionClickListener listener) {
        this.FunctionClickListener = listener;
    }


    /**
     * Card types other than ILIKE and LIKEME are ignored here, and getCurrentPage returns 0 for
     * them.
     */
    public void setCurrentPage(int page, FavoriteCardListFragment.CARD_TYPE card_type) {
        switch (card_type) {
            case ILIKE:
                likeYouPage = page;
                break;
            case LIKEME:
                likeMePage = page;
                break;
        }
    }

    public int getCurrentPage(FavoriteCardListFragment.CARD_TYPE card_type) {
        switch (card_type) {
            case LIKEME:
                return likeMePage;
            case ILIKE:
                return likeYouPage;


        }
        return 0;
    }

    public void resetCurrentPage() {
        likeMePage = 0;
        likeYouPage = 0;
    }


    public FavoriteCardListAdapter(BaseFragment fragment) {

        this.mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }


    /**
     * View type ids that getItemViewType returns and onCreateViewHolder tests.
     */
    public final static int CARDLIST_DATA = 0x0001;
    public final static int HEADER_VIEW = 0x0002;
    public final static int SHOW_MORE_VIEW = 0x0003;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == CARDLIST_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_card, parent, false);
            return new CardListHolder(view);
        }
        if (viewType == SHOW_MORE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_result_list_more, parent, false);
            return new MoreDataHolder(view);
        }
        if (viewType == HEADER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite_header, parent, false);
            return new HeaderHoler(view);
        }
        return null;
    }






    @Override
    public int getItemViewType(int position) {
        // getClass() equality, not instanceof, so only the exact classes match.
        Object item = itemList.get(position);

        if (item.getClass() == InterestCard.class) {
            return CARDLIST_DATA;
        }
        if (item.getClass() == FavoriteCardListFragment.CardHeader.class) {
            return HEADER_VIEW;
        }
        if (item.getClass() == FavoriteCardListFragment.CardShowMore.class) {
            return SHOW_MORE_VIEW;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are left unbound.
        Object item = itemList.get(position);
        if(item == null)
            return;

        // Holders are told apart by exact class; a more-row holder needs no binding because its
        // constructor sets up its views.
        if (HeaderHoler.class == holder.getClass()) {
            HeaderHoler headerHolder = (HeaderHoler) holder;
            FavoriteCardListFragment.CardHeader headerItem = (FavoriteCardListFragment.CardHeader) getItem(position);
            // The title comes from the string resource that the header's card type carries.
            headerHolder.textTitle.setText(mFragment.getString(headerItem.type.titleResId));
            return;
        }


        if (CardListHolder.class == holder.getClass()) {
            CardListHolder cardListHolder = (CardListHolder) holder;
            InterestCard interestCard = (InterestCard) item;


            // The D-day value is appended as is, so a D-day of -3 prints as "D-3".
            cardListHolder.dDayTextview.setText("D" + interestCard.getDday());

            User loggedingInUser = LogInHelper.getSingleInstance().getLoggedInUser();
            // With no logged-in user the viewer counts as not female, so body style is used.
            boolean isFemale = loggedingInUser != null && "female".equals(loggedingInUser.getGender());

            String imageName = ImageHelper.getInstance().getImageUrl(interestCard.getUserId(), interestCard.getThumbnailUrl());
            cardListHolder.photoImageView.setVisibility(View.VISIBLE);

            // The lock icon shows until the card is marked as already shown.
            if (!interestCard.isAlreadyShow()) {
                cardListHolder.femaleLock.setVisibility(View.VISIBLE);
            } else {
                cardListHolder.femaleLock.setVisibility(View.GONE);
            }

            ImageHelper.getInstance().setSquareImage(imageName, cardListHolder.photoImageView, ImageHelper.IMAGE_TYPE.BIG);


            // Height comes first unless it is "0", then the job for a female viewer or the body
            // style otherwise, joined by " · ". Example: height "170" and job "Nurse" give "170cm
            // · Nurse", and height "0" gives just "Nurse". If nothing is collected the nickname is
            // shown; getStature must not be null.
            String itemText = "";
            boolean isStature = false;
            if (!interestCard.getStature().equals("0")) {
                itemText = String.format("%scm", interestCard.getStature());
                isStature = true;
            }

            if (isFemale) {
                if (!(TextUtils.isEmpty(interestCard.getJob()))) {
                    itemText += isStature ? String.format(" · %s", interestCard.getJob()) : interestCard.getJob();
                }
            } else {

                if (!TextUtils.isEmpty(interestCard.getBodyStyle())) {
                    itemText += isStature ? String.format(" · %s", interestCard.getBodyStyle()) : interestCard.getBodyStyle();
                }
            }


            if (!TextUtils.isEmpty(itemText)) {
                cardListHolder.textview_item.setText(itemText);
            }

            else {

                cardListHolder.textview_item.setText(interestCard.getNickname());
            }


        }


    }


    public final class CardListHolder extends RecyclerView.ViewHolder {

        SquareImageView photoImageView;
        ImageView femaleLock;
        TextView textview_item;
        TextView dDayTextview;


        public CardListHolder(View container) {
            super(container);

            photoImageView = (SquareImageView) container.findViewById(R.id.imageview_item);
            femaleLock = (ImageView) container.findViewById(R.id.female_lock);
            textview_item = (TextView) container.findViewById(R.id.textview_item);
            dDayTextview = (TextView) container.findViewById(R.id.d_day_textview);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FavoriteCardListAdapter.this.FunctionClickListener != null) {
                        // NO_POSITION means the row is being removed or a layout is pending, so
                        // the tap is dropped instead of reading a wrong index.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        FavoriteCardListAdapter.this.FunctionClickListener.onClick((InterestCard)FavoriteCardListAdapter.this.itemList.get(position));
                    }
                }
            });
        }


    }


    public final class MoreDataHolder extends RecyclerView.ViewHolder {
        RelativeLayout moreDataView;
        TextView moreView;

        public MoreDataHolder(View view) {
            super(view);
            moreDataView = ((RelativeLayout) view.findViewById(R.id.layout_more));
            moreView = (TextView) view.findViewById(R.id.textview_more);
            moreView.setPaintFlags(moreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            moreDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FavoriteCardListAdapter.this.FunctionClickListener != null) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        // The item is read before removeAt shifts the list. The listener then gets
                        // its card type and the index the row had, which addDataList can take as
                        // its insert point.
                        FavoriteCardListFragment.CardShowMore showMore = (FavoriteCardListFragment.CardShowMore) getItem(position);
                        removeAt(position);
                        FavoriteCardListAdapter.this.FunctionClickListener.onMore(showMore.type, position);
                    }
                }
            });
        }
    }
    public final class HeaderHoler extends RecyclerView.ViewHolder {
        TextView textTitle;

        public HeaderHoler(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.text_title);
        }
    }


    /**
     * Finds the row by equals and asks for only that row to be redrawn.
     */
    public void changeData(Object newItem) {
        notifyItemChanged(itemList.indexOf(newItem));
    }

    /**
     * Replaces all rows without any notify call, unlike the other edit methods; null or empty
     * input only clears.
     */
    public <T> void setDataList(ArrayList<T> listData) {

        itemList.clear();

        if (listData == null || listData.size() <= 0) {
            return;
        }

        itemList.addAll(listData);

    }


    /**
     * Inserts at where, which must lie between 0 and the current size, and announces only the
     * inserted range.
     */
    public <T> void addDataList(ArrayList<T> listData, int where) {

        if (listData == null || listData.size() <= 0) {
            return;
        }

        itemList.addAll(where, listData);

        notifyItemRangeInserted(where, listData.size());

    }

    public void addData(Object data) {
        itemList.add(data);
        notifyItemInserted(itemList.size() - 1);
    }

    /**
     * Inserts one item at where; addData is the one that appends at the end.
     */
    public void addDataEnd(Object data, int where) {
        itemList.add(where, data);
        notifyItemInserted(where);
    }

    public void clearData() {
        itemList.clear();
        notifyDataSetChanged();
    }

    private FavoriteCardListFragment.CARD_TYPE getCardType(int position) {

        Object item = itemList.get(position);

        InterestCard interestCard = null;
        if (item.getClass() == FavoriteCardListFragment.CardShowMore.class) {
            interestCard = (InterestCard) itemList.get(position - 1);
        } else {
            interestCard = (InterestCard) item;
        }
        return interestCard.getCardType();
    }


    /**
     * Removes one row and marks the rows from there on as changed so they rebind. Any exception is
     * swallowed; an out-of-range position leaves the list unchanged.
     */
    public void removeAt(int position) {
        try {
            itemList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, itemList.size());
        }
        catch (Exception e) {

        }
    }

}
