/*
 * Tests a pairs-matching card game by opening a fresh game on a new Stage before each test and
 * closing it after. Every read and interaction runs on the JavaFX application thread through fx
 * and get, which queue the work and wait for it. Cards are clicked by firing mouse-pressed events
 * at g.lb. Their state is read back from the card image, the background colour, the result label
 * and the settled set. The helpers partner, free and other choose cards by their pair
 * relationship, so the tests pass whatever the card layout.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** Drives the game through the events its own handlers listen for, on the JavaFX thread. */
class DonaldTrumpTest {

	DonaldTrump g;
	Stage st;

	@BeforeAll
	static void toolkit() {
		// Runs once for the whole class. With implicit exit turned off, closing the only stage in
		// close does not shut the toolkit down, so later tests can still queue work.
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void open() {
		fx(() -> {
			g = new DonaldTrump();
			st = new Stage();
			try {
				// start throws a checked exception, which a Runnable cannot, so it is wrapped
				// here; get then reports it as an AssertionError.
				g.start(st);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@AfterEach
	void close() {
		fx(() -> st.close());
	}

	static void fx(Runnable r) {
		get(() -> { r.run(); return null; });
	}

	static <T> T get(Supplier<T> s) {
		// FutureTask passes any exception from the supplier on to get, and the ten-second timeout
		// fails the test instead of letting it hang.
		FutureTask<T> task = new FutureTask<>(s::get);
		Platform.runLater(task);
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	void click(int... cards) {
		fx(() -> {
			for (int i : cards) {
				// A primary-button press with a click count of one and the primary button marked
				// down. Several cards are pressed in order inside one queued task.
				g.lb[i].fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
						false, false, false, false, true, false, false, false, false, false, null));
			}
		});
	}

	int partner(int i) {
		// Ids are compared as strings, and the partner is the one other card among the 20 with the
		// same id.
		for (int j = 0; j < 20; j++) {
			if (j != i && g.lb[j].getId().equals(g.lb[i].getId())) return j;
		}
		throw new AssertionError("no partner for " + i);
	}

	/** The first card that is none of the given ones. */
	static int free(int... not) {
		// Counts up from zero and returns the first value not excluded; for example, free(0, 3)
		// returns 1.
		for (int j = 0;; j++) {
			int k = j;
			if (Arrays.stream(not).noneMatch(n -> n == k)) return j;
		}
	}

	/** A card that is neither i nor i's partner. */
	int other(int i) {
		return free(i, partner(i));
	}

	void assertCard(int i, boolean faceUp, Color color) {
		String url = get(() -> ((ImageView) g.lb[i].getGraphic()).getImage().getUrl());
		// Face images are numbered from the id plus one, so id "4" expects png/d05.png; a
		// face-down card shows png/z02.png.
		String face = String.format("png/d%02d.png", Integer.parseInt(g.lb[i].getId()) + 1);
		assertTrue(url.endsWith(faceUp ? face : "png/z02.png"), "card " + i + " shows " + url);
		// Tests expect LIGHTGREEN for a face-down card, RED for a card that is open but unmatched,
		// and BLUE for a matched card.
		assertEquals(color, get(() -> g.lb[i].getBackground().getFills().get(0).getFill()), "card " + i);
	}

	void assertCount(int n) {
		assertEquals("回数：" + n, get(() -> g.result.getText()));
	}

	void assertNewGame() {
		assertCount(0);
		for (int i = 0; i < 20; i++) assertCard(i, false, Color.LIGHTGREEN);
	}

	void finish() {
		for (int i = 0; i < 20; i++) {
			// A card is skipped once it is in settled, so each pair is clicked once; ten pairs
			// give the 20 clicks checked in finishingShowsClicksAndEnablesRestart.
			if (!g.settled.contains(i)) click(i, partner(i));
		}
	}

	MenuItem menuItem(String text) {
		return get(() -> ((MenuBar) ((BorderPane) st.getScene().getRoot()).getTop()).getMenus().get(0).getItems()
				.stream().filter(m -> text.equals(m.getText())).findFirst().get());
	}

	@Test
	void startShowsTwentyFaceDownPairs() {
		assertEquals("トランプ神経衰弱", st.getTitle());
		int[] ids = new int[10];
		// Counts each id; every one of the ten ids must occur on exactly two cards.
		for (int i = 0; i < 20; i++) ids[Integer.parseInt(g.lb[i].getId())]++;
		for (int n : ids) assertEquals(2, n);
		assertNewGame();
		assertTrue(g.btn.isDisabled());
		assertEquals("プレイヤー名：未入力", g.name.getText());
	}

	@Test
	void pairStaysBlueAndMismatchTurnsBackOnNextClick() {
		int a = 0, b = partner(0);
		click(a);
		assertCard(a, true, Color.RED);
		click(b);
		assertCard(a, true, Color.BLUE);
		assertCard(b, true, Color.BLUE);
		assertCount(2);

		// d avoids the partner of c, so c and d are a mismatch; e avoids both, so clicking it
		// turns them back over.
		int c = free(a, b), d = free(a, b, c, partner(c));
		click(c, d);
		assertCard(c, true, Color.RED);
		assertCard(d, true, Color.RED);
		assertCount(4);
		int e = free(a, b, c, d);
		click(e);
		assertCard(c, false, Color.LIGHTGREEN);
		assertCard(d, false, Color.LIGHTGREEN);
		assertCard(e, true, Color.RED);
		assertCard(a, true, Color.BLUE);
		assertCount(5);
	}

	@Test
	void finishingShowsClicksAndEnablesRestart() {
		finish();
		assertEquals("クリック回数は\"20\"でした。", g.result.getText());
		assertFalse(g.btn.isDisabled());
	}

	@Test
	void restartButtonStartsNewGame() {
		finish();
		fx(() -> g.btn.fire());
		assertNewGame();
	}

	@Test
	void menuResetStartsNewGame() {
		click(0, partner(0), other(0));
		MenuItem reset = menuItem("リセット");
		fx(reset::fire);
		assertNewGame();
	}

	@Test
	void contextMenuRestartStartsNewGame() {
		click(0, other(0));
		fx(() -> g.result.getContextMenu().getItems().get(0).fire());
		assertNewGame();
	}

	@Test
	void quitAsksFirstAndCancelKeepsGame() throws Exception {
		MenuItem quit = menuItem("終了");
		CountDownLatch returned = new CountDownLatch(1);
		// quit is fired on its own queued task rather than through fx, because that task does not
		// return until the confirm dialog closes; the latch records when it does return.
		Platform.runLater(() -> { quit.fire(); returned.countDown(); });
		DialogPane pane = null;
		// Polls for the dialog for up to 100 times 50 ms.
		for (int t = 0; t < 100 && pane == null; t++) {
			pane = get(() -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
					.filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().orElse(null));
			if (pane == null) Thread.sleep(50);
		}
		assertEquals("本当に終了しますか？", pane.getContentText());
		DialogPane dialog = pane;
		fx(() -> ((Button) dialog.lookupButton(ButtonType.CANCEL)).fire());
		assertTrue(returned.await(10, TimeUnit.SECONDS));
		assertTrue(get(st::isShowing));
	}

	@Test
	void enterSetsPlayerNameAndEmptyBringsBackPlaceholder() {
		TextField tf = (TextField) st.getScene().getRoot().lookup(".text-field");
		fx(() -> { tf.setText("太郎"); tf.fireEvent(new ActionEvent()); });
		assertEquals("プレイヤー名：太郎", g.name.getText());
		fx(() -> { tf.setText(""); tf.fireEvent(new ActionEvent()); });
		assertEquals("プレイヤー名：未入力", g.name.getText());
	}

	@Nested
	class Rules {
		@Test
		void repeatedClickIsCountedButNotCheckedAgain() {
			// The same card clicked twice adds two to the count but leaves it open and unsettled.
			click(0, 0);
			assertCount(2);
			assertCard(0, true, Color.RED);
			assertTrue(g.settled.isEmpty());
			click(partner(0));
			assertCard(0, true, Color.BLUE);
		}

		@Test
		void secondCardOfMismatchClickedAgainStartsNewPair() {
			int a = 0, b = other(0);
			// Clicking b again after the mismatch turns a back over and keeps b open as the first
			// card of a new pair.
			click(a, b, b);
			assertCount(3);
			assertCard(a, false, Color.LIGHTGREEN);
			assertCard(b, true, Color.RED);
			click(partner(b));
			assertCard(b, true, Color.BLUE);
			assertCard(partner(b), true, Color.BLUE);
		}

		@Test
		void clicksOnMatchedCardsAreIgnored() {
			// Of the four clicks, only the first two are counted.
			click(0, partner(0), 0, partner(0));
			assertCount(2);
			assertCard(0, true, Color.BLUE);
		}
	}
}
