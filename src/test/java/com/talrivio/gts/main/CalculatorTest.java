/*
 * Exercises the betting calculator screen under Robolectric on a fixed 411x891dp screen. It opens
 * the screen with race data built by open() and drives it only through its views. The normal
 * calculator is checked for box, straight and multi-race totals. The dutch calculator, reached
 * through the type switch, is checked for stake splitting, its row limits and scratched runners.
 * All helpers share the activity field. click and choose act and then settle by idling the main
 * looper 100ms, row() scrolls before reading so the holder is bound, and tick opens a row's horse
 * list when it is hidden before ticking horses by 1-based number.
 */
package com.talrivio.gts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivio.gts.R;
import com.talrivio.gts.TestSupport;
import com.talrivio.gts.model.CalculatorHorseModel;
import com.talrivio.gts.model.HorseModel;
import com.talrivio.gts.operation.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The betting calculator as the race screens open it: runners of every race of the card as extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CalculatorTest {

    /**
     * Odds of runners 1 to 5 in order; every race gets the same runners, so runner n always has
     * ODDS[n-1].
     */
    private static final String[] ODDS = {"3/1", "1/1", "4/1", "5/2", "9/2"};
    /**
     * Set by open() and read by every helper; a test that reopens the screen must call open()
     * again.
     */
    private ActivityCalculator activity;

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    @Test
    public void opensOnTheNormalCalculator() {
        open(1, 0);
        assertFalse(((SwitchCompat) activity.findViewById(R.id.swh_type)).isChecked());
        assertTrue(current() instanceof FragmentCalculatorNormal);
        // Race index 0 is labelled RACE #1, and the DATE extra 20240105 is shown as Jan 05, 2024.
        assertEquals("RACE #1", text(R.id.txtRaceNumber));
        assertEquals("Jan 05, 2024", text(R.id.tv_date));
    }

    @Test
    public void clearEmptiesTheShownCalculator() {
        open(1, 0);
        choose(R.id.stv_betType, "Exacta");
        tick(0, 1);
        tick(1, 2);
        click(R.id.tv_clear);
        // Clearing resets the total to $0.00, puts the type picker back to its prompt and empties
        // the rows.
        assertEquals("$0.00", total());
        assertEquals("Select Type", text(R.id.stv_betType, R.id.tvCategory));
        assertEquals(0, rows().getAdapter().getItemCount());

        toggleDutch();
        tick(0, 1);
        // A ticked dutch row shows the horse with a trailing space; clearing returns the row to
        // its "Choice 1" placeholder with a $0 amount and empty odds.
        assertEquals("Horse 1 ", text(row(0), R.id.tv_number));
        click(R.id.tv_clear);
        assertEquals("Choice 1", text(row(0), R.id.tv_number));
        assertEquals("$0", amount(0));
        assertEquals("", text(row(0), R.id.et_odd_dividend));
    }

    @Test
    public void boxBetsCountOrderingsOfTheFirstChoice() {
        open(1, 0);
        // Each case gives the type, the number of horses ticked in the first choice and the
        // expected total at the type's default stake. Exacta boxes 3 horses for 3x2=6 orderings at
        // $1, which is $6. Trifecta boxes 4 for 24 at $0.50, which is $12. Superfecta boxes 5 for
        // 120 at $0.10, which is $12.
        String[][] cases = {{"Exacta", "3", "$6.00"}, {"Trifecta", "4", "$12.00"}, {"Superfecta", "5", "$12.00"}};
        choose(R.id.stv_betType, "Exacta");
        click(R.id.cb_box); // the box stays ticked from one single-race type to the next
        for (String[] c : cases) {
            choose(R.id.stv_betType, c[0]);
            // Only the first choice is ticked; the box copies it to the other places.
            for (int h = 1; h <= Integer.parseInt(c[1]); h++) tick(0, h);
            assertTrue(text(row(1), R.id.tv_track).length() > 0); // every choice mirrors the first
            assertEquals(c[0], c[2], total());
        }
    }

    @Test
    public void straightBetsCostOnlyDifferentHorsesPerPlaceAtTheStake() {
        open(1, 0);
        choose(R.id.stv_betType, "Exacta");
        assertEquals("$1", stake());
        // First place is 1 or 2 and second is 2 or 3. The pair 2-2 repeats a horse and is not
        // counted, which leaves three combinations.
        tick(0, 1, 2);
        tick(1, 2, 3);
        assertEquals("$3.00", total()); // 1-2, 1-3, 2-3 at $1
        choose(R.id.stv_betAmount, "$2");
        // Doubling the stake doubles the total: 3 combinations at $2.
        assertEquals("$6.00", total());
        choose(R.id.stv_betType, "Trifecta");
        // Changing the type resets the stake to that type's default.
        assertEquals("$0.50", stake());
        tick(0, 1, 2);
        tick(1, 1, 2);
        tick(2, 1, 2, 3);
        assertEquals("$1.00", total()); // 1-2-3, 2-1-3 at $0.50
        choose(R.id.stv_betType, "Superfecta");
        assertEquals("$0.10", stake());
        tick(0, 1, 2);
        tick(1, 1, 2);
        tick(2, 1, 2, 3);
        tick(3, 1, 2, 3, 4);
        assertEquals("$0.20", total()); // 1-2-3-4, 2-1-3-4 at $0.10
    }

    @Test
    public void multiRaceBetsMultiplyTheLegsFromTheChosenRace() {
        open(6, 0);
        String[][] cases = {{"Daily Double", "$1", "$6.00"}, {"Pick 3", "$1", "$12.00"}, {"Pick 4", "$0.50", "$12.00"},
                {"Pick 5", "$0.50", "$24.00"}, {"Pick 6", "$0.50", "$48.00"}};
        for (int k = 0; k < cases.length; k++) {
            choose(R.id.stv_betType, cases[k][0]);
            assertEquals(cases[k][1], stake());
            // The k-th case has k+2 legs, one row per leg, starting with the Daily Double's two.
            assertEquals(k + 2, rows().getAdapter().getItemCount());
            tick(0, 1, 2);
            tick(1, 1, 2, 3);
            // Legs tick 2 horses, then 3, then 2 in each further leg, so the total is stake x 6 x
            // 2^(legs-2): $1x6, $1x12, $0.50x24=$12, $0.50x48=$24 and $0.50x96=$48.
            for (int leg = 2; leg < k + 2; leg++) tick(leg, 4, 5);
            assertEquals(cases[k][0], cases[k][2], total());
        }
        // With Pick 6 chosen last, the sixth row is race 6.
        assertEquals("Race 6", text(row(5), R.id.tv_number));

        activity.finish();
        open(6, 3); // three races left from race 4: no Pick 4 to 6 offered
        // The type picker is opened to count its entries and closed again before choose() opens it
        // anew.
        click(R.id.stv_betType, R.id.tvCategory);
        RecyclerView types = activity.findViewById(R.id.stv_betType).findViewById(R.id.rvSelection);
        assertEquals(5, types.getAdapter().getItemCount());
        click(R.id.stv_betType, R.id.tvCategory);
        choose(R.id.stv_betType, "Pick 3");
        // The legs start at the chosen race, so Pick 3 from index 3 covers races 4 to 6.
        assertEquals("Race 4", text(row(0), R.id.tv_number));
        assertEquals("Race 6", text(row(2), R.id.tv_number));
    }

    @Test
    public void dutchSplitsTheStakeByTheOddsRejectsAnEmptyOrZeroStakeAndKeepsTwoToFiveRows() {
        open(1, 0);
        toggleDutch();
        assertTrue(current() instanceof FragmentCalculatorDutch);
        // The dutch calculator starts with five rows and a $10 stake.
        assertEquals("5", text(R.id.tv_row_count));
        assertEquals("$10", text(R.id.et_bet_amount));
        EditText stake = activity.findViewById(R.id.et_bet_amount);
        stake.setText("");
        assertEquals("Invalid amount", String.valueOf(stake.getError()));
        // The error is cleared between the checks so that the second assertion sees a new error
        // set by "0".
        stake.setError(null);
        stake.setText("0");
        assertEquals("Invalid amount", String.valueOf(stake.getError()));

        click(R.id.iv_add);
        // Adding at five rows changes nothing, and five subtracts stop at two, so the row count
        // stays within 2 to 5.
        assertEquals(5, rows().getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) click(R.id.iv_subtract);
        assertEquals(2, rows().getAdapter().getItemCount());
        assertEquals("2", text(R.id.tv_row_count));

        click(R.id.iv_add);
        stake.setText("100");
        tick(0, 1); // p = 0.25
        tick(1, 2); // p = 0.5
        tick(2, 3); // 4/1: p = 0.2
        // The chances sum to 0.95, and each share is p/0.95 of $100: 26.3, 52.6 and 21.1, shown
        // rounded.
        assertEquals("$26 $53 $21", amount(0) + " " + amount(1) + " " + amount(2));
        click(R.id.iv_subtract); // the third choice and its horse go
        // With two rows left, the shares are 0.25/0.75 and 0.5/0.75 of $100.
        assertEquals("$33 $67", amount(0) + " " + amount(1));

        toggleDutch();
        // Switching away and back keeps the row count and the stake, and the count is also held in
        // Session.
        toggleDutch();
        assertTrue(current() instanceof FragmentCalculatorDutch);
        assertEquals("2", text(R.id.tv_row_count));
        assertEquals("$100", text(R.id.et_bet_amount));
        assertEquals(2, Session.getDutchHorseSize(activity));
    }

    @Test
    public void aScratchedHorseCannotBeTickedInTheDutchRows() {
        // Runner 2 is scratched in every race.
        open(1, 0, 2);
        toggleDutch();
        View item = row(0);
        // The first rr_main found inside the list belongs to the first row, so this opens that
        // row's horse list.
        click(R.id.rv_list, R.id.rr_main);
        View scratched = ((RecyclerView) item.findViewById(R.id.rv_horses)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Runner 2 [SCRATCH]", text(scratched, R.id.tv_horse));
        // A scratched runner carries the [SCRATCH] label and its row cannot be clicked.
        assertFalse(scratched.findViewById(R.id.rr_main).isClickable());
    }

    // ---- helpers

    private void open(int races, int index, int... scratched) {
        // Builds the given number of races, each with copies of the same five runners; race
        // numbers are 1-based.
        ArrayList<CalculatorHorseModel> data = new ArrayList<>();
        for (int i = 0; i < races; i++) {
            ArrayList<HorseModel> horses = new ArrayList<>();
            for (int j = 1; j <= ODDS.length; j++) {
                boolean scratch = false;
                // OR-ing over scratched marks runner j when any listed number equals it; an empty
                // list leaves every runner in.
                for (int k : scratched) scratch |= k == j;
                horses.add(new HorseModel(j, String.valueOf(j), "Runner " + j, "", false, scratch, ODDS[j - 1]));
            }
            CalculatorHorseModel race = new CalculatorHorseModel();
            race.setRaceNumber(i + 1);
            race.setHorseList(horses);
            data.add(race);
        }
        // INDEX is the 0-based race to start on and RACE_NUMBER its 1-based label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCalculator.class)
                .putExtra("DATA", data).putExtra("INDEX", index).putExtra("RACE_NUMBER", String.valueOf(index + 1))
                .putExtra("TRACK_NAME", "Aqueduct").putExtra("DATE", "20240105");
        TestSupport.aloneInTask(ActivityCalculator.class);
        activity = Robolectric.buildActivity(ActivityCalculator.class, intent).setup().get();
        settle();
    }

    private void settle() {
        // Advances the main looper by 100ms so posted and briefly delayed UI work runs before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void toggleDutch() {
        click(R.id.swh_type);
    }

    private void click(int... path) {
        // Each later id is searched inside the view found so far, so ids that repeat across
        // pickers and rows are told apart by their parent.
        View v = activity.findViewById(path[0]);
        for (int i = 1; i < path.length; i++) v = v.findViewById(path[i]);
        v.performClick();
        settle();
    }

    private String text(int... path) {
        View v = activity.findViewById(path[0]);
        for (int i = 1; i < path.length; i++) v = v.findViewById(path[i]);
        return ((TextView) v).getText().toString();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String total() {
        return text(R.id.tv_total_amount);
    }

    private String stake() {
        return text(R.id.stv_betAmount, R.id.tvCategory);
    }

    private String amount(int row) {
        return text(row(row), R.id.tv_amount);
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.rv_list);
    }

    private View row(int position) {
        rows().scrollToPosition(position);
        settle();
        // Scrolling first binds the holder; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, which would throw here.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a picker and taps the entry with that name. */
    private void choose(int picker, String name) {
        click(picker, R.id.tvCategory);
        RecyclerView list = activity.findViewById(picker).findViewById(R.id.rvSelection);
        // Only laid-out children are searched, so the name must be visible without scrolling;
        // otherwise the search fails with an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (text(item, R.id.tv_name).equals(name)) {
                item.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Ticks horses (1-based) in a row of either calculator, opening the row's horse list. */
    private void tick(int row, int... horses) {
        for (int h : horses) {
            // The row is fetched again for each horse because the previous click and settle may
            // have rebound it.
            View item = row(row);
            RecyclerView list = item.findViewById(R.id.rv_horses);
            if (list.getVisibility() != View.VISIBLE) {
                item.findViewById(R.id.rr_main).performClick();
                settle();
            }
            // Horse numbers are 1-based, so horse h sits at adapter position h-1.
            list.findViewHolderForAdapterPosition(h - 1).itemView.findViewById(R.id.cb_selected).performClick();
            settle();
        }
    }
}
