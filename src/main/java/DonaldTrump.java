/*
 * Runs a JavaFX memory game over twenty cards in a five-column grid, with ten faces each appearing
 * twice. start builds the window and calls ShuffleList, ImageDeclareTrump and then EventSet, so
 * the label loop and the event wiring find the image arrays already filled. Each card press goes
 * to ClSyori, which turns the card face up through imageSet and passes its id and position to
 * kekka. kekka pairs it with the previous card, colours a match blue, records both positions in
 * settled and enables the restart button once all twenty are settled. The click count, pair state
 * and settled list are shared fields that Reset and flesh clear between rounds.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class DonaldTrump extends Application {

	/**
	 * Number of cards; the label, image and shuffled-id arrays are all sized from it, and kekka
	 * compares settled.size() against it to detect the end of a game.
	 */
	int maisu=20;
	Label[] lb=new Label[maisu];
	Label result=new Label();  //遊びの結果や操作結果の表示
	Label name=new Label();		//プレイヤー名の表示
	/**
	 * c1 holds the id of the first card of the current pair and c2 the second; an empty or null c1
	 * means no first card has been turned yet.
	 */
	String c1,c2;			//カードのチェック用
	int count=0;					//カードを翻した(クリックした)回数
	/**
	 * Grid positions of the first (n1) and second (n2) card of the current or last pair; they
	 * index lb, imvd and settled entries.
	 */
	int n1,n2;				//カードのチェック用1・2
	/**
	 * Holds -1 after flesh, so the first press of a new pair always passes the znb check in
	 * ClSyori.
	 */
	int znb = -1;			//チェック用カード前回クリック位置のカード配置
	/**
	 * Set to 1 by kekka when the last pair did not match and both cards are still face up; the
	 * next press turns them back.
	 */
	int checkflg =0;		//カードの再チェック用
	Button btn=new Button("再スタート");					//再スタートボタン
	/**
	 * Positions, not ids, of matched cards; ClSyori ignores presses on any position listed here.
	 */
	ArrayList<Integer> settled=new ArrayList<Integer>();   //チェックが終わったカード達の位置
	/**
	 * Face images: indices 0..9 and 10..19 hold two separate ImageViews of the same ten faces, so
	 * both cards of a pair can show a face at once.
	 */
	ImageView[] imv=new ImageView[maisu];   			//画像情報の記憶用
	/**
	 * One back-face ImageView per label, because a JavaFX node can be shown in only one place in
	 * the scene.
	 */
	ImageView[] imvd=new ImageView[maisu];  //画像情報の記憶用

	public void start(Stage st) throws Exception {
		//ウィンドウ初期設定
		int	 x=0 , y=0 ;	//座標位置の指定用
		//メニューバーの作成
		MenuBar bar=new MenuBar();
		bar.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));
		Menu menu=new Menu("メニュー");
		//メニューアイテム
		MenuItem mi1=new MenuItem("リセット");
		MenuItem mi2=new MenuItem("終了");
		SeparatorMenuItem smi=new SeparatorMenuItem() ;
		// The context-menu item below reuses the id mires, so the one MenuEventHandler handles the
		// reset action from both menus.
		mi1.setId("mires");
		mi2.setId("miend");
		//メニューの追加
		bar.getMenus().add(menu) ;				//MenuBarにメニューを追加
		ObservableList<MenuItem> miList = menu.getItems();
		miList.add(mi1);
		miList.add(smi);
		miList.add(mi2);
		//コンテキストメニュー(結果表示ラベルを右クリックすると表示される)
		ContextMenu cm = new ContextMenu();
		MenuItem mim = new MenuItem("再スタート");
		mim.setId("mires");
		cm.getItems().add(mim) ;

		/*ここから下　各アクションイベントの作成*/
		//リザルトボタン
		btn.setId("resetbtn");
		btn.setDisable(true);
		//メニューバーイベントハンドラオブジェクトの作成と付加
		MenuEventHandler listener1 = new MenuEventHandler() ;
		// Item actions bubble up to the Menu and ContextMenu, so one handler on each container
		// receives every item's ActionEvent.
		menu.addEventHandler(ActionEvent.ANY, listener1) ;
		cm.addEventHandler(ActionEvent.ANY, listener1) ;
		//リザルトボタンイベントハンドラオブジェクトの作成と付加
		RebtEventHandler listener2 = new RebtEventHandler() ;
		btn.addEventHandler(ActionEvent.ANY, listener2);
		//プレイヤー名表示イベントの生成
		TextField tf = new TextField("プレイヤー名");
		TextEventHandler listener3=new TextEventHandler();
		tf.addEventHandler(ActionEvent.ANY,listener3);

		/*ここから下　左の欄に表示される各ラベルの作成*/
		List<String> list=ShuffleList();  //ランダムな数字羅列のリスト化
		ImageDeclareTrump();   			  //各種データの呼び出しとセット
		name.setText("プレイヤー名：未入力"); //テキストの挿入
		result.setText("回数："+count);	  //テキストの挿入

		result.setUnderline(true);	  //下線表示
		result.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));
		result.setPrefSize(320, 30);		//大きさ指定
		result.setAlignment(Pos.CENTER);    //位置指定
		result.setContextMenu(cm);			//コンテキストメニューの付加

		for(int i=0;i<maisu;i++) {
			lb[i]=new Label();  //ラベルの配列作成
			// The label id is the card's value, a string "0" to "9"; imageSet and kekka read it
			// back to choose the face and detect a match.
			lb[i].setId(list.get(i)); //ランダムな数値の付加
			lb[i].setGraphic(imvd[i]);		  //裏面画像の付加
			lb[i].setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
			lb[i].setPrefSize(110, 160);		//大きさ指定
			lb[i].setAlignment(Pos.CENTER);
		}
		//各ラベルへのイベント設定
		EventSet();

		//グリッドパネルに配置
		GridPane gp=new GridPane();
		//GridpaneにLabelsを格納
		for(int i=0;i<maisu;i++) {
			// Cards fill rows left to right and wrap after five columns; for example i=7 lands at
			// x=2, y=1, giving four rows for twenty cards.
			gp.add(lb[i], x, y);
			x++;
			if(x>4) {
				x=0;
				y++;
			}
		}

		//表示設定
		gp.setPadding(new Insets(10));
		gp.setHgap(10);
		gp.setVgap(10);
		gp.setAlignment(Pos.CENTER);
		//垂直ボックスに配置
		VBox vb=new VBox();				//VBoxの宣言
		ObservableList<Node> vbox = vb.getChildren(); //VBoxの子要素リスト
		vbox.add(gp);					//VBoxにGridPaneを追加
		vbox.add(btn);					//VBOxに再スタートボタンを追加
		vbox.add(name);				//VBOxにNameを追加
		vbox.add(tf);
		vb.setSpacing(5);//隙間(px単位)
		vb.setPadding(new Insets(5));//4方向に余白(px単位)
		vb.setAlignment(Pos.CENTER);			//垂直ボックスを中央寄せ

		//ボーダーペインに配置
		BorderPane bp=new BorderPane();
		bp.setTop(bar);
		bp.setCenter(vb);
		bp.setBottom(result);
		bp.setBackground(null);

		//シーンに追加
		Scene scene=new Scene(bp);
		scene.setFill(Color.GREENYELLOW);

		//ステージに追加
		st.setScene(scene);
		st.setTitle("トランプ神経衰弱");

		//直接表示
		st.show();

	}

	/******************************************************************
	 *ランダムな数値の並びの取得
	 *******************************************************************/
	public List<String> ShuffleList() {
		// Ten values, each listed twice, give the ten pairs of the deck.
		String[] array = {"0","0","1","1","2","2","3","3","4","4","5","5","6","6","7","7","8","8","9","9"};
		List<String> list = Arrays.asList(array);
		// Arrays.asList is backed by the array, so shuffling reorders the array's elements in
		// place and the returned list has the shuffled order.
		Collections.shuffle(list);
		return list;
	}

	/******************************************************************
	 *二つの値を入れ替える予定のメソッド（未使用）
	 *******************************************************************/
	void Swap(int i,int j) {
		int first=i;
		int second=j;
		int temp=first;
	}

	/*
	 * 画像データの読み込みを行う
	 */
	public void ImageDeclareTrump() {
		//ランダムな数値の並びを取得
		List<String> list=ShuffleList();
		//ImageViewオブジェクトの格納
		Image img1=new Image("png/z02.png");
		// All back-face views share one Image object but need their own ImageView each.
		for(int i=0;i<imv.length;i++) {
			imvd[i]=new ImageView(img1);
			imvd[i].setFitWidth(100);
			imvd[i].setFitHeight(150);
		}
		// For i=3 this builds "png/d03.png" into imv[2]; i=10 takes the else branch and builds
		// "png/d10.png" into imv[9].
		for(int i=1;i<maisu/2+1;i++) {
			if(i<10) {
				imv[i-1]=new ImageView("png/d0"+i+".png");
			}
			else {
				imv[i-1]=new ImageView("png/d"+i+".png");
			}
		}
		// Same ten faces again, shifted by maisu/2: i=3 loads "png/d03.png" into imv[12], the
		// second copy used by imageSet(n1,n2).
		for(int i=1;i<maisu/2+1;i++) {
			if(i<10) {
				imv[i+maisu/2-1]= new ImageView("png/d0"+i+".png");
			}
			else {
				imv[i+maisu/2-1]= new ImageView("png/d"+i+".png");
			}
		}
		//これらに表示設定を行う
		for(int i=0;i<imv.length;i++) {
			imv[i].setId(list.get(i));    //ランダムなIDの付加
			imv[i].setPreserveRatio(true);//縦横比を維持
			imv[i].setFitWidth(100);      //大きさ指定(横)
			imv[i].setFitHeight(150);      //大きさ指定(縦)
		}
	}

	/*
	 * イベントの付加
	 */
	public void EventSet() {
			// Each lambda captures its own constant index, so a press on label k calls ClSyori(k).
			lb[0].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(0));
			lb[1].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(1));
			lb[2].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(2));
			lb[3].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(3));
			lb[4].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(4));
			lb[5].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(5));
			lb[6].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(6));
			lb[7].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(7));
			lb[8].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(8));
			lb[9].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(9));
			lb[10].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(10));
			lb[11].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(11));
			lb[12].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(12));
			lb[13].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(13));
			lb[14].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(14));
			lb[15].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(15));
			if(maisu>15) {
				lb[16].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(16));
				lb[17].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(17));
				lb[18].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(18));
				lb[19].addEventHandler(MouseEvent.MOUSE_PRESSED, e -> ClSyori(19));
			}
	}

	/******************************************************************
	 *クリック時の処理
	 *******************************************************************/
	public void ClSyori(int i) {
		// The press counter goes up before the znb check, so a second press on the card just
		// turned is still counted.
		if(!settled.contains(i)) {       //もし既にチェックが完了しているのなら処理を実行しない。
			count++;         //以下の条件でクリック数をカウントに加える
			result.setText("回数："+count);
			//2枚めくってるときは色を戻しておく
			if(checkflg==1 && i==n2) {
				lb[n1].setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
				lb[n1].setGraphic(imvd[n1]);
				kekka(lb[i].getId(),i);
			}
			else if(checkflg==1 && (i!=n1 || i!=n2)) {
				lb[n1].setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
				lb[n2].setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
				lb[n1].setGraphic(imvd[n1]);
				lb[n2].setGraphic(imvd[n2]);
			}
			// Skips a repeated press on the card turned last; flesh resets znb to -1, so after a
			// pair is resolved any card can be turned.
			if(znb!=i) {
				imageSet(i);
				lb[i].setBackground(new Background(new BackgroundFill(Color.RED, null, null))); //クリックしたカードを赤く着色
				kekka(lb[i].getId(),i);		//チェック結果を求めるためNO.とIDを記憶するメソッドを呼び出す。
				znb=i;						//前回クリックしたカードの位置を記憶
			}
		}
	}

	/******************************************************************
	 *ラベルが2つオンになったら一致不一致を調べる
	 *******************************************************************/
	public void kekka(String id,int i) {
		// A non-empty c1 means this card is the second of a pair; flesh writes "" rather than
		// null, so both values count as no first card.
		if(c1!=null && c1!="") {
			c2 = id;
			n2 = i;
			// On a match, imageSet(n1,n2) gives the two labels distinct ImageViews, which keeps
			// both faces visible.
			if(c1==c2 ) {
				lb[n1].setBackground(new Background(new BackgroundFill(Color.BLUE, null, null)));
				lb[n2].setBackground(new Background(new BackgroundFill(Color.BLUE, null, null)));
				imageSet(n1,n2);     //画像をめくる
				settled.add(n1);
				settled.add(n2);
				flesh();
				checkflg=0;
			}else {
				flesh();
				checkflg=1;
			}
		}else {
			// First card of a pair: its id and position are kept until the next card is turned.
			c1 = id;
			n1 = i;
			checkflg=0;
		}
		// maisu is the whole deck. The restart button is enabled only when every card is matched,
		// and it is disabled again otherwise.
		if(settled.size()==maisu) {
			btn.setDisable(false);
			result.setText("クリック回数は\""+ count +"\"でした。");
		}else {
			btn.setDisable(true);
		}
	}

	/******************************************************************
	 *変数値・文字列の初期化
	 *******************************************************************/
	public void flesh() {
		// Clearing c1 makes the next kekka call start a new pair, and znb=-1 lets any card be
		// turned next.
		znb=-1;
		c1="";
		c2="";
	}

	/******************************************************************
	 *リセット動作。基本的に最初と同じ
	 *******************************************************************/
	public void Reset() {
		int	 x=0 , y=0 ;	//座標位置の指定
		List<String> list=ShuffleList();  //ランダムな数字羅列のリスト化
		// Game state is cleared before new ids are assigned, so no old pair or settled position
		// carries over into the new deal.
		count = 0;	  //回数の初期化
		flesh();
		n1 = -1;
		n2 = -1;
		checkflg =0;
		settled.clear();
		btn.setDisable(true);	//再スタートボタンは全て揃うまで無効
		// Creates fresh ImageViews; the loop below puts the new back views on the labels, which
		// keep their grid places from start.
		ImageDeclareTrump();
		for(int i=0;i<maisu;i++) {
			lb[i].setId(list.get(i)); //ランダムな数値の付加
			lb[i].setGraphic(imvd[i]);		  //裏面画像の付加
			lb[i].setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
			//面積はセットされているので省略
		}
		for(int i=0;i<maisu;i++) {
			x++;
			if(x>4) {
				x=0;
				y++;
			}
		}
		//左に表示する文字列はどこも同じなので省略
		result.setText("回数："+count);	  //テキストの挿入
	}

	/******************************************************************
	 *クリックしたカードの表面画像をセット
	 *******************************************************************/
	void imageSet(int n) {
		// Maps the label's id to the first face copy; for example id "4" shows imv[4], loaded from
		// png/d05.png.
		if(lb[n].getId()=="0") {
			lb[n].setGraphic(imv[0]);
		}
		if(lb[n].getId()=="1") {
			lb[n].setGraphic(imv[1]);
		}
		if(lb[n].getId()=="2") {
			lb[n].setGraphic(imv[2]);
		}
		if(lb[n].getId()=="3") {
			lb[n].setGraphic(imv[3]);
		}
		if(lb[n].getId()=="4") {
			lb[n].setGraphic(imv[4]);
		}
		if(lb[n].getId()=="5") {
			lb[n].setGraphic(imv[5]);
		}
		if(lb[n].getId()=="6") {
			lb[n].setGraphic(imv[6]);
		}
		if(lb[n].getId()=="7") {
			lb[n].setGraphic(imv[7]);
		}
		if(lb[n].getId()=="8") {
			lb[n].setGraphic(imv[8]);
		}
		if(lb[n].getId()=="9") {
			lb[n].setGraphic(imv[9]);
		}
	}

	/******************************************************************
	 *一致していたイメージセット（めくったら当たりだったときカード）
	 *******************************************************************/
	void imageSet(int n1,int n2) {
		// The second card gets imv[k] and the first gets imv[10+k]; for id "3", n2 shows imv[3]
		// and n1 shows imv[13], both png/d04.png.
		if(lb[n2].getId()=="0") {
			lb[n2].setGraphic(imv[0]);
		}
		if(lb[n2].getId()=="1") {
			lb[n2].setGraphic(imv[1]);
		}
		if(lb[n2].getId()=="2") {
			lb[n2].setGraphic(imv[2]);
		}
		if(lb[n2].getId()=="3") {
			lb[n2].setGraphic(imv[3]);
		}
		if(lb[n2].getId()=="4") {
			lb[n2].setGraphic(imv[4]);
		}
		if(lb[n2].getId()=="5") {
			lb[n2].setGraphic(imv[5]);
		}
		if(lb[n2].getId()=="6") {
			lb[n2].setGraphic(imv[6]);
		}
		if(lb[n2].getId()=="7") {
			lb[n2].setGraphic(imv[7]);
		}
		if(lb[n2].getId()=="8") {
			lb[n2].setGraphic(imv[8]);
		}
		if(lb[n2].getId()=="9") {
			lb[n2].setGraphic(imv[9]);
		}
		if(lb[n1].getId()=="0") {
			lb[n1].setGraphic(imv[10]);
		}
		if(lb[n1].getId()=="1") {
			lb[n1].setGraphic(imv[11]);
		}
		if(lb[n1].getId()=="2") {
			lb[n1].setGraphic(imv[12]);
		}
		if(lb[n1].getId()=="3") {
			lb[n1].setGraphic(imv[13]);
		}
		if(lb[n1].getId()=="4") {
			lb[n1].setGraphic(imv[14]);
		}
		if(lb[n1].getId()=="5") {
			lb[n1].setGraphic(imv[15]);
		}
		if(lb[n1].getId()=="6") {
			lb[n1].setGraphic(imv[16]);
		}
		if(lb[n1].getId()=="7") {
			lb[n1].setGraphic(imv[17]);
		}
		if(lb[n1].getId()=="8") {
			lb[n1].setGraphic(imv[18]);
		}
		if(lb[n1].getId()=="9") {
			lb[n1].setGraphic(imv[19]);
		}
	}

	/*
	 *メインメソッド 作成した画面を表示
	 */
	public static void main(String[] args) {
		launch(args) ;
	}
	/*
	 *各種アクションのイベントによる処理の振り分けを行うクラス群
	 */
	private class TextEventHandler implements EventHandler<ActionEvent>{
		/**
		 * Fires when Enter is pressed in the name field; the event target is that TextField.
		 */
		public void handle(ActionEvent event) {
			TextField tf2 = (TextField)event.getTarget() ;
			// A blank entry restores the default name text rather than showing an empty player
			// name.
			if(tf2.getText()==null || tf2.getText().isEmpty()) {
				name.setText("プレイヤー名：未入力");
			}else {
				name.setText("プレイヤー名："+ tf2.getText());
			}
			return;
		}
	}
	// --------------------------------------------------------------
	// ・リザルトボタン用動作クラス
	// --------------------------------------------------------------
	private class RebtEventHandler implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {
			Reset();
			return ;
		}
	}

	// --------------------------------------------------------------
	// ・メニューバーの各アイテム操作時の処理振り分け
	// --------------------------------------------------------------
	private class MenuEventHandler implements EventHandler<ActionEvent>{
		public void handle(ActionEvent event) {
			// The target is the MenuItem that was chosen, since the handler sits on the containing
			// Menu or ContextMenu.
			MenuItem mi = (MenuItem)event.getTarget() ;

			Alert alert =new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle("確認");
			alert.setHeaderText(null);
			alert.setContentText("本当に終了しますか？");

			// Reset runs at once; only the end item shows the confirmation dialog.
			if(mi.getId() =="mires")
				Reset();
			// showAndWait blocks until the dialog closes; System.exit runs only when the OK button
			// was chosen.
			if(mi.getId() =="miend")
				//終了ボタン動作，確認でOKなら終了
				if((alert.showAndWait().get())==ButtonType.OK)System.exit(0);
			return ;
		}
	}
}
