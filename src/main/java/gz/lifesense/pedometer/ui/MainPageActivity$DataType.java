package gz.lifesense.pedometer.ui;

public enum MainPageActivity$DataType {
	Step, Distance, Calorie
}
