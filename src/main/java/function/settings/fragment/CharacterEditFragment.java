/*
 * Edits up to five keywords for one profile category, which the TITLE argument selects:
 * personality, appearance, hobby, liking or idealtype. The comma-separated KEYWORD_DATA argument
 * is split into the five fields, and the title, question and guide text are picked by category.
 * When the user taps done, the fields that have text are joined back with commas, checked with
 * TextCheckUtil.containBadText, and returned as an OK fragment result with the category and the
 * ADD_HEART flag. Nothing is sent to a server here, and the back button closes the fragment
 * without setting a result.
 */
package function.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import component.common.Title;

import fragment.BaseFragment;

import util.TextCheckUtil;

public class CharacterEditFragment extends BaseFragment {

    /**
     * The fields are in display order, and field 1 holds the first keyword.
     */
    EditText mCharcterMessage1,mCharcterMessage2, mCharcterMessage3, mCharcterMessage4, mCharcterMessage5;

    /**
     * This default is replaced by the TITLE argument. A value outside the five categories gives an
     * empty title and question, and a description that is only the shared example prefix.
     */
    private String mCurrentType = "personality";
    private String mTotalCharacterMsg = "";
    /**
     * This flag is only carried through: it is read from the arguments and handed back unchanged
     * in the result.
     */
    boolean addHeart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_character, null);

        mCharcterMessage1 = (EditText) view.findViewById(R.id.charcter_field_1);
        mCharcterMessage2 = (EditText) view.findViewById(R.id.charcter_field_2);
        mCharcterMessage3 = (EditText)view. findViewById(R.id.charcter_field_3);
        mCharcterMessage4 = (EditText) view.findViewById(R.id.charcter_field_4);
        mCharcterMessage5 = (EditText) view.findViewById(R.id.charcter_field_5);

        // Arguments are required here. TITLE and KEYWORD_DATA must be present, since a missing key
        // gives null and the equals and split calls below would throw.
        mCurrentType = getArguments().getString("TITLE");

        String data = getArguments().getString("KEYWORD_DATA");
        // For example, "kind,funny,tall" gives 3 parts, and the switch fills fields 3, 2 and 1.
        // String.split drops trailing empty parts, so "kind,funny," gives 2. More than 5 parts
        // match no case and leave all fields empty.
        String[] datas = data.split(",");
        addHeart = getArguments().getBoolean("ADD_HEART");

        // Falls through so every available keyword fills its field
        switch(datas.length){

            case 5:
                mCharcterMessage5.setText(datas[4]);

            case 4:
                mCharcterMessage4.setText(datas[3]);

            case 3:
                mCharcterMessage3.setText(datas[2]);

            case 2:
                mCharcterMessage2.setText(datas[1]);

            case 1:
                mCharcterMessage1.setText(datas[0]);

        }

        ((TextView)view.findViewById(R.id.text_question)).setText(getQuestion());
        ((TextView)view.findViewById(R.id.text_guide)).setText(getDescription());

        Title title = (Title) view.findViewById(R.id.layout_title);
        Bundle bundle = getArguments();
        if (bundle != null) {
            setCurrentTitle(title);
        }

        title.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden via the first field's window token before closing.
                imm.hideSoftInputFromWindow(mCharcterMessage1.getWindowToken(), 0);

                finish();
            }
        });
        title.setRightTextButton(getString(R.string.str_22b_myfavoritekeywordDone), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUpdateMyType();
            }
        });

        return view;
    }

    private void setCurrentTitle(Title title) {
        title.setTitle(getCurrentTitle());
    }

    private String getCurrentTitle() {
        String tite = "";
        if (mCurrentType.equals("personality")) {
            tite = getResources().getString(R.string.str_8b_character);
        } else if (mCurrentType.equals("appearance")) {
            tite = getResources().getString(R.string.str_8b_appearance);
        } else if (mCurrentType.equals("hobby")) {
            tite = getResources().getString(R.string.str_8b_hobby);
        } else if (mCurrentType.equals("liking")) {
            tite = getResources().getString(R.string.str_8b_favorite);
        } else if (mCurrentType.equals("idealtype")) {
            tite = getResources().getString(R.string.str_8b_idealtype);
        }
        return tite;
    }

    private void updateUploadString() {
        mTotalCharacterMsg = "";

        String updateData = "";
        // A field counts only if TextCheckUtil.isTextInputted accepts it. Commas typed inside a
        // keyword become spaces, so the joined string splits back into the same keywords. For
        // example, fields "a,b", empty and "c" build ",a b,c".
        if (TextCheckUtil.isTextInputted(mCharcterMessage1.getText().toString())) {
            updateData = updateData + "," + mCharcterMessage1.getText().toString().replace(",", " ");
        }
        if (TextCheckUtil.isTextInputted(mCharcterMessage2.getText().toString())) {
            updateData = updateData + "," + mCharcterMessage2.getText().toString().replace(",", " ");
        }
        if (TextCheckUtil.isTextInputted(mCharcterMessage3.getText().toString())) {
            updateData = updateData + "," + mCharcterMessage3.getText().toString().replace(",", " ");
        }
        if (TextCheckUtil.isTextInputted(mCharcterMessage4.getText().toString())) {
            updateData = updateData + "," + mCharcterMessage4.getText().toString().replace(",", " ");
        }
        if (TextCheckUtil.isTextInputted(mCharcterMessage5.getText().toString())) {
            updateData = updateData + "," + mCharcterMessage5.getText().toString().replace(",", " ");
        }

        // The leading comma is dropped, so ",a b,c" becomes "a b,c". When no field has text, the
        // result stays "".
        if(!TextUtils.isEmpty(updateData)) {
            mTotalCharacterMsg = updateData.substring(1);
        }

    }

    private void requestUpdateMyType() {

        updateUploadString();

        // If the joined text contains disallowed words, the method stops without setting a result
        // and the fragment stays open.
        if (TextCheckUtil.containBadText(getActivity(), mTotalCharacterMsg)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("TITLE", mCurrentType);
        bundle.putString("KEYWORD_DATA", mTotalCharacterMsg);
        bundle.putBoolean("ADD_HEART", addHeart);
        // The result bundle uses the same keys as the arguments, so the caller can read it the
        // same way or pass it back in to reopen this screen.
        setFragmentResult(FRAGMENT_RESULT.OK,bundle);
        finish();
    }

    private String getQuestion() {
        String question = "";
        if (mCurrentType.equals("personality")) {
            question = getResources().getString(R.string.str_24a_mycharacter);
        } else if (mCurrentType.equals("appearance")) {
            question = getResources().getString(R.string.str_23b_myappearance);
        } else if (mCurrentType.equals("hobby")) {
            question = getResources().getString(R.string.str_23a_myhobby);
        } else if (mCurrentType.equals("liking")) {
            question = getResources().getString(R.string.str_22b_myfavorite);
        } else if (mCurrentType.equals("idealtype")) {
            question = getResources().getString(R.string.str_ideal_type);
        }
        return question;
    }

    private String getDescription() {
        String description = "";
        if (mCurrentType.equals("personality")) {
            description = getResources().getString(R.string.str_24a_mycharacterexample_body);
        } else if (mCurrentType.equals("appearance")) {
            description = getResources().getString(R.string.str_23b_appearanceexample_body);
        } else if (mCurrentType.equals("hobby")) {
            description = getResources().getString(R.string.str_23a_myhobbyexample_body);
        } else if (mCurrentType.equals("liking")) {
            description = getResources().getString(R.string.str_22b_myfavoriteexample_body);
        } else if (mCurrentType.equals("idealtype")) {
            description = getResources().getString(R.string.str_idealtype_body);
        }

        // The category's example text is always prefixed by the shared example header string.
        return getResources().getString(R.string.str_22b_myfavoriteexample) + description;
    }
}
