package layout;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.adapters.LessonAdapter;
import com.syneria.machonmeirapp.adapters.OnLoadMoreListener;
import com.syneria.machonmeirapp.entities.Entity;
import com.syneria.machonmeirapp.entities.factories.LessonFactory;
import com.syneria.utils.HttpXmlGet;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecyclerViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecyclerViewFragment extends Fragment {

	private static final String TAG = "testFragment";

	private List<Lesson> lessons;
	private LessonAdapter lessonAdapter;
	private ReadXmlTask readXmlTask;
	private static final String RABBY_ID = "rabbi_id";
	private static final String CAT_ID = "cat_id";
	private static final String URL = "url";
	private String mBaseUrl;
	private String mRabbiId;
	private String mCatId;
	private String url;
	/**
	 * Set once a page comes back short: the feed has no more pages to ask for.
	 */
	private boolean mFeedEnded;

	public RecyclerViewFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param url      Parameter 1.
	 * @param rabbiId  Parameter 2.
	 * @param category Parameter 3.
	 * @return A new instance of fragment RecyclerViewFragment.
	 */
	public static RecyclerViewFragment newInstance(String url, String rabbiId, String category) {
		Log.d(TAG, "newInstance: ");
		RecyclerViewFragment fragment = new RecyclerViewFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		args.putString(RABBY_ID, rabbiId);
		args.putString(CAT_ID, category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: ");
		if (getArguments() != null) {
			mBaseUrl = getArguments().getString(URL);
			mRabbiId = getArguments().getString(RABBY_ID);
			mCatId = getArguments().getString(CAT_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView: " + mCatId);
		int COLUMNS = 2;
		// Kept while the fragment lives: a page still on its way when the view is recreated
		// lands in the same list.
		if (lessons == null) lessons = new ArrayList<>();
		url = mBaseUrl;
		if (mRabbiId != null) {
			url = Uri.parse(url).buildUpon().appendQueryParameter("rabbi",mRabbiId).toString();
		}
		if (mCatId != null) {
			url = Uri.parse(url).buildUpon().appendQueryParameter(CAT_ID, mCatId).toString();
		}
		View view = inflater.inflate(R.layout.recycler_fragment_layout, container, false);
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMNS);

		// Runs only once the adapter is attached, so lessonAdapter is already assigned by then.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// a lesson takes one column, everything else spans the full row
				switch (lessonAdapter.getItemViewType(position)) {
					// With two columns, lesson rows fill half a row and all other types span the
					// full row.
					case LessonAdapter.VIEW_TYPE_ITEM:
						return 1;
					case LessonAdapter.VIEW_TYPE_LOADING:
						return 2;
					default:
						return 2;
				}
			}

		});

		recyclerView.setLayoutManager(layoutManager);

		lessonAdapter = new LessonAdapter(recyclerView, lessons);
		recyclerView.setAdapter(lessonAdapter);

		// A non-null task means a fetch is in flight, so the initial load and load-more never run
		// two requests at once. onPostExecute resets it to null.
		if (readXmlTask == null && !mFeedEnded) {
			// The page number comes from the rows already loaded, assuming 10 lessons per page.
			// Empty list gives page 1, and 20 lessons give page 3. The null loading row is added
			// only afterwards in onPreExecute, so it is not counted. The "&" joiner expects the
			// url to already carry a query string.
			String urlAppended = url + "&page=" + (lessons.size() / 10 + 1);
			Log.d(TAG, "onLoadMore: " + urlAppended);
			readXmlTask = new ReadXmlTask(new LessonFactory());
			readXmlTask.execute(urlAppended);
		}


		lessonAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				if (readXmlTask == null && !mFeedEnded) {
					String urlAppended = url + "&page=" + (lessons.size() / 10 + 1);
					Log.d(TAG, "onLoadMore: " + urlAppended);
					readXmlTask = new ReadXmlTask(new LessonFactory());
					readXmlTask.execute(urlAppended);
				}
			}
		});
		return view;
	}

	class ReadXmlTask extends HttpXmlGet {

		public <T extends Factory<V> & XmlElementData, V extends Entity> ReadXmlTask(T defaultFactory) {
			super(defaultFactory);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A null entry is the loading row shown at the end of the list while a page downloads.
			lessons.add(null);
			lessonAdapter.notifyItemInserted(lessons.size() - 1);
		}

		@Override
		protected void onPostExecute(List newLessons) {
			super.onPostExecute(newLessons);
			//remove loading item
			int index = lessons.size() - 1;
			lessons.remove(index);
			// After removal, size() equals the index the loading row had.
			lessonAdapter.notifyItemRemoved(lessons.size());
			lessons.addAll(newLessons);//add new data;
			lessonAdapter.notifyDataSetChanged();
			lessonAdapter.setLoaded();
			mFeedEnded = newLessons.size() < 10;
			readXmlTask = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (readXmlTask != null && !readXmlTask.isCancelled()) {
			readXmlTask.cancel(true);
		}
		// Clearing the reference lets the guard in onCreateView start a fresh load when the view
		// is created again.
		if (readXmlTask != null) {
			readXmlTask = null;
		}

	}
}
