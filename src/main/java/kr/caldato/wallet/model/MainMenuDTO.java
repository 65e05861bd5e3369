package kr.caldato.wallet.model;

/**
 * One drawer menu entry: id, name and two icon resources.
 */
public class MainMenuDTO {

	private int section;
	private int menuId;
	private int menuIcon;
	private int menuIcon2;
	private String menuName;

	public void setSection(int section) {
		this.section = section;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}

	public int getMenuIcon2() {
		return menuIcon2;
	}

	public void setMenuIcon2(int menuIcon2) {
		this.menuIcon2 = menuIcon2;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
